package app.row.otagoelectrical;

import android.widget.EditText;

import app.row.otagoelectrical.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ForgotPasswordTest extends AppTestBase {

    /**
     * Returns the alert text after submitting, so each test compares only the message the server's
     * answer produced.
     */
    private String submit(String email) throws InterruptedException {
        LoginRegisterActivity signIn = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        signIn.findViewById(R.id.buttonForgotPwd).performClick();
        ForgotPasswordActivity activity = next(signIn, ForgotPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        activity.findViewById(R.id.buttonSubmit).performClick();
        return alertMessage();
    }

    @Test
    public void knownEmailShowsTheServersAnswer() throws Exception {
        assertEquals("A password reset link has been sent to apprentice@example.com", submit("apprentice@example.com"));
    }

    @Test
    public void unknownEmailShowsTheRefusal() throws Exception {
        assertEquals("No account found for nobody@example.com", submit("nobody@example.com"));
    }
}
