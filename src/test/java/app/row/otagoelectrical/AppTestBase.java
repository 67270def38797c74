package app.row.otagoelectrical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.database.DatabaseManage;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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
    /** The standards units list that openNotes went through. */
    protected RecyclerView unitRows;
    private long tapTime;
    private HttpServer other;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        // The stub server listens on base_url's port, so the app reaches it with no change to its
        // settings.
        server = StubServer.start(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** Puts a server in the stand-in's place that answers every call with this HTTP status and body. */
    protected void serverAnswers(int status, String body) throws IOException {
        // Stopped first so that its port is free for the replacement server.
        server.stop();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
        other.createContext("/", exchange -> {
            // A length of 0 sends the body chunked, so a body of any length, even an empty one,
            // goes through.
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        other.start();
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
            // The pause lets background threads, such as network calls, finish and post their
            // results before the next idle.
            Thread.sleep(20);
        }
    }

    /** Opens the sign-in screen and taps sign-in with that email and password. */
    protected LoginRegisterActivity signIn(String email, String password) {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonSignIn).performClick();
        return activity;
    }

    /** Signs in as the stand-in's apprentice through the sign-in screen and waits for the reply. */
    protected LoginRegisterActivity signIn() throws InterruptedException {
        LoginRegisterActivity activity = signIn("apprentice@example.com", "apprentice1");
        // The reply is handled on the main looper. A started next screen shows it was handled.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    /** The class name of the next activity that this one started. */
    protected String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Idles until an alert dialog shows, and returns its message. */
    protected String alertMessage() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the first sub unit's notes, or the "Other" unit's, from the dashboard (created only, so no sync runs). */
    protected NotesListActivity openNotes(boolean other) throws InterruptedException {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).create().get();
        dashboard.findViewById(R.id.buttonStandardsUnits).performClick();
        StandardsUnitsActivity units = next(dashboard, StandardsUnitsActivity.class);
        unitRows = units.findViewById(R.id.standardsUnitsRecyclerView);
        // Three unit rows show at first. Tapping the first unit adds its two sub units, which
        // makes five rows, and row 1 is then its first sub unit. Row 2 is the "Other" unit.
        idleUntil(() -> unitRows.getChildCount() == 3);
        if (other) {
            unitRows.getChildAt(2).findViewById(R.id.root).performClick();
        } else {
            unitRows.getChildAt(0).performClick();
            idleUntil(() -> unitRows.getChildCount() == 5);
            unitRows.getChildAt(1).performClick();
        }
        return next(units, NotesListActivity.class);
    }

    /** Checks that from started a type screen, and shows it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a list's row, once laid out, with a finger's down and up a second after the last tap (no double tap). */
    protected void tap(RecyclerView rows, int position) throws InterruptedException {
        idleUntil(() -> rows.getChildCount() > position);
        View row = rows.getChildAt(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // The event clock moves apart from the real clock. Down and up are 50 ms apart, short of a
        // long press.
        tapTime += 1000;
        rows.dispatchTouchEvent(MotionEvent.obtain(tapTime, tapTime, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(tapTime, tapTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected DatabaseManage db() {
        return new DatabaseManage(context);
    }

    protected <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /** The texts of the views with these ids in parent, joined by "|". */
    protected String texts(View parent, int... ids) {
        StringJoiner all = new StringJoiner("|");
        for (int id : ids) {
            all.add(((TextView) parent.findViewById(id)).getText());
        }
        return all.toString();
    }
}
