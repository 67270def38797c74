/*
 * Checks the overview screen. Saved notes are summed by sub unit under a "Saved Notes" row that
 * expands on click, and a failed server call still closes the progress dialog.
 */
package app.row.otagoelectrical;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.model.Notes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class OverviewTest extends AppTestBase {

    @Test
    public void savedNotesListsSubUnitsThatHaveNotesWithSummedHours() throws Exception {
        signIn();
        // Each entry is local id, sub unit id and hours: sub unit 1 gets 1 + 2 = 3 hours, and sub
        // unit 3 gets 1.5 + 2 = 3.5.
        for (String note : new String[]{"a,1,1", "b,1,2", "c,3,1.5", "d,3,2"}) {
            String[] f = note.split(",");
            db().addNotes(json("{localid:'" + f[0] + "',subunitid:'" + f[1] + "',hours:'" + f[2] + "'}", Notes.class));
        }
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).create().get();
        dashboard.findViewById(R.id.buttonOverview).performClick();
        RecyclerView rows = next(dashboard, OverviewActivity.class).findViewById(R.id.overviewRecyclerView);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Saved Notes", texts(rows.getChildAt(0), R.id.textViewTitle));

        rows.getChildAt(0).performClick();
        idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("Safe Isolation|3", texts(rows.getChildAt(1), R.id.textViewTitle, R.id.textViewTime));
        // A whole sum shows without decimals, while 3.5 shows as 3.50.
        assertEquals("Cable Selection|3.50", texts(rows.getChildAt(2), R.id.textViewTitle, R.id.textViewTime));
    }

    @Test
    public void aServerErrorHidesTheProgressDialog() throws Exception {
        signIn();
        // Every call now gets HTTP 500 with an empty body.
        serverAnswers(500, "");
        Robolectric.buildActivity(OverviewActivity.class).setup();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
