package app.row.otagoelectrical;

import android.app.Activity;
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

public class EventsTest extends AppTestBase {

    /**
     * button, screen and list tie one dashboard button to the screen it opens and to that screen's
     * list.
     */
    private <T extends Activity> RecyclerView open(int button, Class<T> screen, int list) throws Exception {
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(button).performClick();
        RecyclerView rv = next(dashboard, screen).findViewById(list);
        // A row with zero height would take the tap at the wrong point, so the wait also needs the
        // first row to be measured.
        idleUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).getHeight() > 0);
        return rv;
    }

    /** Taps row i with real touch events and tells whether its description shows. */
    private boolean tapShows(RecyclerView rv, int i) throws InterruptedException {
        tap(rv, i);
        return shown(rv.getChildAt(i));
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
        assertEquals("Start time : 12:30 PM       End time : 01:30 PM", text(rv, 1, R.id.textViewEventsTime));
        assertEquals("Briefing on the wiring practice block course.", text(rv, 1, R.id.textViewEventsDescription));
        // Row 0 opens on the first tap and closes on the second.
        assertEquals(true, tapShows(rv, 0));
        assertEquals(false, tapShows(rv, 0));
        // After row 0 is reopened, opening row 1 closes it again.
        tap(rv, 0);
        assertEquals(true, tapShows(rv, 1));
        assertEquals(false, shown(rv.getChildAt(0)));
    }

    @Test
    public void siteVisitsListTheUsersVisitsAndRowsExpand() throws Exception {
        RecyclerView rv = open(R.id.buttonSiteVisits, SiteVisitActivity.class, R.id.recyclerViewSiteVisit);
        // The apprentice has one site visit, and its address, both comments and work field all
        // show in its row.
        assertEquals(1, rv.getChildCount());
        assertEquals("Site Visit Assessor Smith", text(rv, 0, R.id.textViewEventsTitle));
        assertEquals("12 George Street, Dunedin", text(rv, 0, R.id.textViewVisitAddress));
        assertEquals("20 June,2025", text(rv, 0, R.id.textViewEventsDate));
        assertEquals("Reliable and careful on site.", text(rv, 0, R.id.textViewEmployerComment));
        assertEquals("Good progress on safe isolation.", text(rv, 0, R.id.textViewAccessorComment));
        assertEquals("Domestic rewiring", text(rv, 0, R.id.textViewWorkCadet));
        assertEquals(true, tapShows(rv, 0));
        assertEquals(false, tapShows(rv, 0));
    }

    @Test
    public void aUserWithoutEventsOrVisitsSeesTheEmptyTexts() throws Exception {
        new SharedPreferenceHelper(context).putString("user", "{\"id\":\"99\"}");
        Activity appointments = Robolectric.buildActivity(AppointmentsActivity.class).setup().get();
        Activity visits = Robolectric.buildActivity(SiteVisitActivity.class).setup().get();
        // Both screens are open at once, and the wait ends only when each shows its empty text.
        idleUntil(() -> appointments.findViewById(R.id.textVIewNoAppointments).getVisibility() == View.VISIBLE
                && visits.findViewById(R.id.textviewSiteVisitNotFound).getVisibility() == View.VISIBLE);
    }
}
