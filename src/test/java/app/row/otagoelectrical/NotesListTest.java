/*
 * Checks the notes list rows for the first sub unit: their order, the date format, the unread
 * comment count and the colour of assessed notes.
 */
package app.row.otagoelectrical;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.model.*;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotesListTest extends AppTestBase {

    @Test
    public void listsNewestFirstWithUnreadCountAndAssessedInGreen() throws Exception {
        signIn();
        db().addNotes(json("{id:'1',localid:'a',subunitid:'1',title:'Older',status:'assessed'}", Notes.class));
        // This note has a date and no server id yet; the other has id 1, no date and is assessed.
        db().addNotes(json("{localid:'b',subunitid:'1',title:'Newer',date:'2024-06-01'}", Notes.class));
        // A comment on note 1 makes the older row show a count of 1.
        db().addComments(json("{id:'1',noteid:'1',unix_updated_on:'1'}", Comments.class));
        RecyclerView rows = openNotes(false).findViewById(R.id.notesRecyclerView);
        idleUntil(() -> rows.getChildCount() == 2);
        View newer = rows.getChildAt(0), older = rows.getChildAt(1);
        assertEquals("Newer|01 Jun, 2024", texts(newer, R.id.textViewTitle, R.id.textViewDate));
        // With no comments, the count view is hidden rather than showing zero.
        assertEquals(View.GONE, newer.findViewById(R.id.textViewCommentCount).getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) newer.getBackground()).getColor());
        assertEquals("Older| 1 ", texts(older, R.id.textViewTitle, R.id.textViewCommentCount));
        assertEquals(View.VISIBLE, older.findViewById(R.id.textViewCommentCount).getVisibility());
        // Only the assessed note is green; the other keeps a transparent background.
        assertEquals(context.getColor(R.color.green), ((ColorDrawable) older.getBackground()).getColor());
    }
}
