package app.row.otagoelectrical;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.activities.AppointmentsActivity;
import app.row.otagoelectrical.activities.DashboardActivity;
import app.row.otagoelectrical.activities.SiteVisitActivity;
import app.row.otagoelectrical.utils.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTestBase {
    private long time = 1000;

    private <T extends Activity> RecyclerView open(int button, Class<T> screen, int list) throws Exception {
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(button).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        RecyclerView rv = Robolectric.buildActivity(screen, next).setup().get().findViewById(list);
        idleUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).getHeight() > 0);
        return rv;
    }

    /** Taps row i with real touch events and tells whether its description shows. */
    private boolean tap(RecyclerView rv, int i) {
        View row = rv.getChildAt(i);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        time += 1000;
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        return shown(row);
    }

    private static boolean shown(View row) {
        return row.findViewById(R.id.layoutEventDescription).getVisibility() == View.VISIBLE;
    }

    private static String text(RecyclerView rv, int i, int id) {
        return ((TextView) rv.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentsListTheUsersEventsAndRowsExpand() throws Exception {
        RecyclerView rv = open(R.id.buttonAppointments, AppointmentsActivity.class, R.id.recyclerViewAppointments);
        assertEquals(2, rv.getChildCount());
        assertEquals("Block course briefing", text(rv, 1, R.id.textViewEventsTitle));
        assertEquals("04 August,2025", text(rv, 1, R.id.textViewEventsDate));
        assertEquals("Start time : 01:30 PM       End time : 02:30 PM", text(rv, 1, R.id.textViewEventsTime));
        assertEquals("Briefing on the wiring practice block course.", text(rv, 1, R.id.textViewEventsDescription));
        assertEquals(true, tap(rv, 0));
        assertEquals(false, tap(rv, 0));
        tap(rv, 0);
        assertEquals(true, tap(rv, 1));
        assertEquals(false, shown(rv.getChildAt(0)));
    }

    @Test
    public void siteVisitsListTheUsersVisitsAndRowsExpand() throws Exception {
        RecyclerView rv = open(R.id.buttonSiteVisits, SiteVisitActivity.class, R.id.recyclerViewSiteVisit);
        assertEquals(1, rv.getChildCount());
        assertEquals("Site Visit Assessor Smith", text(rv, 0, R.id.textViewEventsTitle));
        assertEquals("12 George Street, Dunedin", text(rv, 0, R.id.textViewVisitAddress));
        assertEquals("20 June,2025", text(rv, 0, R.id.textViewEventsDate));
        assertEquals("Reliable and careful on site.", text(rv, 0, R.id.textViewEmployerComment));
        assertEquals("Good progress on safe isolation.", text(rv, 0, R.id.textViewAccessorComment));
        assertEquals("Domestic rewiring", text(rv, 0, R.id.textViewWorkCadet));
        assertEquals(true, tap(rv, 0));
        assertEquals(false, tap(rv, 0));
    }

    @Test
    public void aUserWithoutEventsOrVisitsSeesTheEmptyTexts() throws Exception {
        new SharedPreferenceHelper(context).putString("user", "{\"id\":\"99\"}");
        Activity appointments = Robolectric.buildActivity(AppointmentsActivity.class).setup().get();
        Activity visits = Robolectric.buildActivity(SiteVisitActivity.class).setup().get();
        idleUntil(() -> appointments.findViewById(R.id.textVIewNoAppointments).getVisibility() == View.VISIBLE
                && visits.findViewById(R.id.textviewSiteVisitNotFound).getVisibility() == View.VISIBLE);
    }
}
