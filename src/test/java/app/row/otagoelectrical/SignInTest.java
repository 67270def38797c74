/*
 * Drives the sign-in screen against StubServer. Bad input raises its alert without sending a
 * request. The server's error text and a failed connection each show as an alert. A good login
 * stores the user and localid and opens the dashboard. A success reply that lacks localid stores
 * no user.
 */
package app.row.otagoelectrical;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.utils.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class SignInTest extends AppTestBase {

    @Test
    public void badEmailOrEmptyPasswordShowsItsErrorAndSendsNothing() throws Exception {
        signIn("apprentice@", "apprentice1");
        assertEquals("Invalid email id", alertMessage());
        // A well-formed email here leaves the empty password as the one fault.
        signIn("apprentice@example.com", "");
        assertEquals("Enter your password", alertMessage());
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // no progress dialog: nothing sent
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("apprentice@example.com", "wrong");
        assertEquals("Invalid email or password", alertMessage());
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensDashboard() throws Exception {
        assertEquals(DashboardActivity.class.getName(), nextStarted(signIn()));
        var stored = new SharedPreferenceHelper(context);
        assertTrue(stored.getString("user", "").contains("\"id\":\"1\""));
        // StubServer's login sets localid to the user's id, a dash and its running sign-in count,
        // so this first login of user 1 gives 1-1.
        assertEquals("1-1", stored.getString(SharedPreferenceHelper.LOCALID, null));
    }

    @Test
    public void failedConnectionShowsTheNetworkMessage() throws Exception {
        server.stop();
        signIn("apprentice@example.com", "apprentice1");
        assertEquals("Please check your network connection.", alertMessage());
    }

    @Test
    public void aReplyWithoutLocalidShowsAMessageAndStoresNoUser() throws Exception {
        serverAnswers(200, "{\"status\":\"1\",\"data\":[{\"id\":\"1\"}]}");
        signIn("apprentice@example.com", "apprentice1");
        assertEquals("Something went wrong. Please try again.", alertMessage());
        assertNull(new SharedPreferenceHelper(context).getString("user", null));
    }
}
