/*
 * Drives the registration screen, which is reached from the sign-in screen's sign-up button. Two
 * of its seven inputs are filled by choosing from a popup list. Each field left empty raises its
 * own alert, in checking order. A full form registers, signs in and opens the dashboard, while a
 * refusal or a server failure ends in an alert with the progress dialog closed.
 */
package app.row.otagoelectrical;

import android.view.*;
import android.widget.*;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.utils.SharedPreferenceHelper;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Year;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTestBase {
    /**
     * Listed in the order the screen checks them, matching the values in submit and the expected
     * errors, so submit(i) leaves field i as the first empty one.
     */
    private static final int[] FIELDS = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextPhone,
            R.id.spinnerApprenticeshipYear, R.id.spinnerAccountType, R.id.editTextEmail, R.id.editTextPassword};
    private RegisterActivity activity;

    @Before
    public void openFromSignIn() {
        LoginRegisterActivity signIn = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        signIn.findViewById(R.id.buttonSignUp).performClick();
        activity = next(signIn, RegisterActivity.class);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    // Taps the field, then the item at that position in the shown popup window's list.
    private void pick(int id, int position) {
        field(id).performClick();
        // The popup opened by the click is taken to be the last window Robolectric recorded as
        // added.
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(activity.getSystemService(WindowManager.class))).getViews();
        View list = windows.get(windows.size() - 1);
        // The popup's ListView sits under wrapper views, so this follows first children down until
        // it reaches one.
        while (!(list instanceof ListView)) {
            list = ((ViewGroup) list).getChildAt(0);
        }
        ((ListView) list).performItemClick(null, position, position);
    }

    // Fills the fields before index upTo, in their checking order, then taps sign-up.
    private void submit(int upTo, String email) {
        // The nulls sit at the two popup positions, which pick fills with item 1 instead.
        String[] values = {"Ann", "Lee", "021555", null, null, email, "secret1"};
        for (int i = 0; i < upTo; i++) {
            if (i == 3 || i == 4) {
                pick(FIELDS[i], 1);
            } else {
                field(FIELDS[i]).setText(values[i]);
            }
        }
        activity.findViewById(R.id.buttonSignUp).performClick();
    }

    @Test
    public void popupsFillTheirFields() {
        pick(R.id.spinnerAccountType, 1);
        pick(R.id.spinnerApprenticeshipYear, 0);
        // Item 1 of the account list is Pre-trade and item 0 of the year list is the current year.
        assertEquals("Pre-trade " + Year.now(), field(R.id.spinnerAccountType).getText() + " " + field(R.id.spinnerApprenticeshipYear).getText());
    }

    @Test
    public void eachEmptyFieldGivesItsOwnError() throws Exception {
        String[] errors = {"Enter your first name", "Enter your last name", "Enter your phone number",
                "Please select Apprenticeship Start Year", "Please select Account type", "Invalid email id", "Enter password"};
        for (int i = 0; i < errors.length; i++) {
            submit(i, "ann@example.com");
            assertEquals(errors[i], alertMessage());
        }
    }

    @Test
    public void registerThenLoginOpensDashboard() throws Exception {
        submit(7, "ann@example.com");
        // The register call and the follow-up login finish later, so this waits until a screen
        // start has been recorded.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), nextStarted(activity));
        // The stored user is the server's login reply for the new account.
        assertTrue(new SharedPreferenceHelper(context).getString("user", "").contains("\"id\":\"2\",\"first_name\":\"Ann\""));
    }

    @Test
    public void alreadyRegisteredEmailShowsTheServersMessage() throws Exception {
        // This address already belongs to a server user, so register answers with that error text.
        submit(7, "apprentice@example.com");
        assertEquals("Email already registered", alertMessage());
    }

    @Test
    public void aServerErrorOnRegisterHidesTheDialogAndShowsAMessage() throws Exception {
        serverAnswers(500, "");
        submit(7, "ann@example.com");
        assertEquals("Something went wrong. Please try again.", alertMessage());
        // The first dialog shown is the progress dialog, and it must be closed again after the
        // failure.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }
}
