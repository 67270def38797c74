/*
 * Checks where the splash screen goes by advancing the main looper's clock. It opens sign-in when
 * no user is stored and the dashboard after a sign-in has stored one.
 */
package app.row.otagoelectrical;

import android.content.Intent;

import app.row.otagoelectrical.activities.DashboardActivity;
import app.row.otagoelectrical.activities.LoginRegisterActivity;
import app.row.otagoelectrical.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private ShadowActivity startSplash() {
        return shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void opensSignInAfterTheDelayWhenNoUserIsStored() {
        ShadowActivity splash = startSplash();
        // The start is due between 2000 and 2500 ms: nothing has started at 2000, and sign-in has
        // started by 2500.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(splash.getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LoginRegisterActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensDashboardWhenUserIsStored() throws Exception {
        // Signing in first leaves a stored user, which sends the splash screen to the dashboard.
        signIn();
        ShadowActivity splash = startSplash();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = splash.getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }
}
