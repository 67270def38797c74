/*
 * Checks the dashboard reached by signing in. Each of its four buttons starts its own screen, and
 * logging out wipes the stored user and the local units, so a fresh splash sends the user to
 * sign-in.
 */
package app.row.otagoelectrical;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.model.RowUnit;
import app.row.otagoelectrical.utils.SharedPreferenceHelper;

import org.junit.*;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {
    private DashboardActivity dashboard;

    @Before
    public void openFromSignIn() throws Exception {
        // Every test starts from the dashboard that a successful sign-in started.
        dashboard = next(signIn(), DashboardActivity.class);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        int[] buttons = {R.id.buttonStandardsUnits, R.id.buttonOverview, R.id.buttonAppointments, R.id.buttonSiteVisits};
        Class<?>[] screens = {StandardsUnitsActivity.class, OverviewActivity.class, AppointmentsActivity.class, SiteVisitActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // nextStarted takes the intent off the queue of started activities, so each pass sees
            // only the screen its own button opened.
            assertEquals(screens[i].getName(), nextStarted(dashboard));
        }
    }

    @Test
    public void logOutClearsUserAndDatabaseAndNextStartOpensSignIn() {
        DatabaseManage db = new DatabaseManage(context);
        db.addUnits(new RowUnit("1", "Electrical Safety", "40", "1", "0", List.of()));
        dashboard.findViewById(R.id.buttonLogout).performClick();
        assertNull(new SharedPreferenceHelper(context).getString("user", null));
        // The unit added just before logging out is gone, which shows the database was cleared as
        // well as the preference.
        assertTrue(db.getUnites().isEmpty());
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(dashboard));
        assertTrue(dashboard.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets 2.5 seconds pass on the main looper before checking where the splash went; with no
        // user stored, it must be sign-in.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(splash));
    }
}
