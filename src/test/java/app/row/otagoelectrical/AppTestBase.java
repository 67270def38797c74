package app.row.otagoelectrical;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import app.row.otagoelectrical.activities.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the server stand-in at the address of the app's base_url setting for each test, and waits
 * for replies the way the app gets them: on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    protected StubServer server;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what is due on the main looper. */
    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            Thread.sleep(20);
        }
    }

    /** Signs in as the stand-in's apprentice through the sign-in screen and waits for the reply. */
    protected void signIn() throws InterruptedException {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText("apprentice@example.com");
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText("apprentice1");
        activity.findViewById(R.id.buttonSignIn).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }
}
