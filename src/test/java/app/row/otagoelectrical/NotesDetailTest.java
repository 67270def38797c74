/*
 * Checks the note detail screen reached by tapping a note's row in the first sub unit's list.
 * openDetail stores one note with server id 1 and opens it. Before that, the tests add comments or
 * photos for note 1. They then check the shown fields, the comment list and read count, and how a
 * photo tap opens the gallery.
 */
package app.row.otagoelectrical;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.model.*;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotesDetailTest extends AppTestBase {
    private NotesDetailActivity detail;

    /** Opens the stored note's detail from its row in the notes list. */
    private void openDetail() throws InterruptedException {
        // Sub unit 1 matches the list that openNotes(false) opens, so the note appears as row 0.
        db().addNotes(json("{id:'1',localid:'a',subunitid:'1',date:'2024-05-20',location:'Dunedin',hours:'2.5',"
                + "status:'assessed',details:'Isolated a circuit'}", Notes.class));
        NotesListActivity list = openNotes(false);
        tap(list.findViewById(R.id.notesRecyclerView), 0);
        detail = next(list, NotesDetailActivity.class);
    }

    @Test
    public void showsNoteAndItsCommentsThenCountsThemRead() throws Exception {
        signIn();
        db().addComments(json("{id:'1',noteid:'1',commentbox:'Good detail',unix_updated_on:'1'}", Comments.class));
        openDetail();
        // The stored date 2024-05-20 shows as "20 May,2024".
        assertEquals("Date : 20 May,2024|Location : Dunedin|Hours : 2.5|Status : assessed|Isolated a circuit",
                texts(detail.findViewById(android.R.id.content), R.id.textViewDate, R.id.textViewLocation,
                        R.id.textViewHours, R.id.textViewStatus, R.id.textViewDescription));
        RecyclerView comments = detail.findViewById(R.id.recyclerViewComments);
        idleUntil(() -> comments.getChildCount() == 1);
        assertEquals("Good detail", texts(comments.getChildAt(0), R.id.textViewComment));
        // Showing the comment counts it as read, so note 1 has no unread comments left.
        assertEquals(0, db().getUnReadCommentCount("1"));
    }

    @Test
    public void photoOpensGalleryAtThatPhoto() throws Exception {
        signIn();
        db().addImages(json("{noteid:'1',imageid:'8',localid:'i8'}", Images.class));
        db().addImages(json("{noteid:'1',imageid:'9',localid:'i9'}", Images.class));
        openDetail();
        // Tapping the second photo passes its position 1 and puts the note's photos in the
        // gallery's shared list, where index 1 is image 9.
        tap(detail.findViewById(R.id.recyclerViewGallery), 1);
        assertEquals(1, shadowOf(detail).peekNextStartedActivity().getIntExtra("POSITION", -1));
        assertEquals("9", ImageGalleryActivity.imagesList.get(1).getImageid());
        RecyclerView pages = next(detail, ImageGalleryActivity.class).findViewById(R.id.recyclerViewGallery);
        idleUntil(() -> pages.getChildCount() > 0);
        // The gallery opens scrolled to that photo rather than to the first.
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
