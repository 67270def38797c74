/*
 * Checks the standards screen after sign-in. Units are stored locally with their sub-units. Unit
 * and sub-unit rows show titles and hour totals. A sub-unit row opens its notes with the unit's
 * and sub-unit's ids and names, and the third unit opens notes filed by unit alone.
 */
package app.row.otagoelectrical;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.model.Notes;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StandardsUnitsTest extends AppTestBase {

    @Test
    public void storesAndListsUnitsThatExpandToSubUnitsWhichOpenTheirNotes() throws Exception {
        signIn();
        // A local note of 1.5 hours on sub-unit 1 makes that row's time read 1.50.
        db().addNotes(json("{localid:'a',subunitid:'1',hours:'1.5'}", Notes.class));
        Intent notes = openNotes(false).getIntent();
        var stored = db().getUnites();
        assertEquals("3 2", stored.size() + " " + stored.get(0).getRowSubUnits().size());
        assertEquals("Electrical Safety|2/40", texts(unitRows.getChildAt(0), R.id.textViewTitle, R.id.textViewTotalHours));
        assertEquals("Safe Isolation|1.50", texts(unitRows.getChildAt(1), R.id.textViewTitle, R.id.textViewTime));
        assertEquals("1|Safe Isolation|1|Electrical Safety", String.join("|", notes.getStringExtra("SUBUNITID"),
                notes.getStringExtra("SUBUNITNAME"), notes.getStringExtra("UNITID"), notes.getStringExtra("UNITNAME")));
    }

    @Test
    public void otherUnitOpensItsNotesByUnit() throws Exception {
        signIn();
        // An empty subunitid files this note under unit 3 itself.
        db().addNotes(json("{localid:'a',unitid:'3',subunitid:''}", Notes.class));
        RecyclerView notes = openNotes(true).findViewById(R.id.notesRecyclerView);
        assertEquals(View.VISIBLE, unitRows.getChildAt(2).findViewById(R.id.root).getVisibility());
        idleUntil(() -> notes.getChildCount() == 1);
    }
}
