package app.row.otagoelectrical;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.activities.*;
import app.row.otagoelectrical.model.*;
import app.row.otagoelectrical.utils.Constants;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics let the JPEG written by photo be decoded back at its real size, which the width
 * check on the kept photo needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNotesTest extends AppTestBase {
    private AddNotesActivity add;

    /**
     * Passing true opens the "Other" unit's list instead of the first sub unit's; add holds the
     * screen that every helper below works on.
     */
    private void openAdd(boolean other) throws InterruptedException {
        signIn();
        NotesListActivity list = openNotes(other);
        list.findViewById(R.id.buttonAddNotes).performClick();
        add = next(list, AddNotesActivity.class);
    }

    /**
     * The index into this array is the argument position in fillAndSave, so the order decides
     * where each text goes: index 0 is the date, 5 the job number.
     */
    private static final int[] FIELDS = {R.id.editTextDate, R.id.editTextLocation, R.id.editTextHours,
            R.id.editTextDetails, R.id.editTextTitle, R.id.editTextAssociatedJobNumber};

    private EditText field(int index) {
        return add.findViewById(FIELDS[index]);
    }

    /** Types the texts into FIELDS in turn (null: left as is) and saves. */
    private void fillAndSave(String... texts) {
        // Only as many fields as there are texts are touched; with four texts, the title and job
        // number keep what they had.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                field(i).setText(texts[i]);
            }
        }
        add.findViewById(R.id.buttonSave).performClick();
    }

    /** A square JPEG file, as the picker hands back. */
    private Uri photo(int side) throws IOException {
        // The file is named after its side, so photo(4) and photo(8) are two separate files in the
        // cache directory.
        File file = new File(context.getCacheDir(), side + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the picker's request with the photos, then removes the first of the two shown. */
    private void attachAndRemoveFirst(ClipData photos) throws InterruptedException {
        add.findViewById(R.id.buttonAttach).performClick();
        Intent picked = new Intent();
        picked.setClipData(photos);
        // The intent started for a result by the attach tap is answered with RESULT_OK and a
        // ClipData of the photos, as a multi-select picker returns them.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        RecyclerView gallery = add.findViewById(R.id.recyclerViewGallery);
        // Two rows means both picked photos, or in the edit test the note's stored photo followed
        // by the one picked.
        idleUntil(() -> gallery.getChildCount() == 2);
        gallery.getChildAt(0).findViewById(R.id.textViewRemove).performClick();
    }

    @Test
    public void savesNoteAndRemainingPhotoFlaggedForUpload() throws Exception {
        openAdd(false);
        field(0).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so 4 is May and the saved date reads
        // 2024-05-20.
        picker.updateDate(2024, 4, 20);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        ClipData photos = ClipData.newRawUri("", photo(4));
        photos.addItem(new ClipData.Item(photo(8)));
        attachAndRemoveFirst(photos);
        // The date is passed as null because the picker has already filled it.
        fillAndSave(null, "Mosgiel", "1.5", "Ran cable", "Rewire", "JOB-7");

        var saved = db().getAllNotes("1");
        assertEquals(1, saved.size());
        var note = saved.get(0);
        assertEquals("Rewire|2024-05-20|Mosgiel|1.5|Ran cable|JOB-7|1", String.join("|", note.getTitle(), note.getDate(),
                note.getLocation(), note.getHours(), note.getDetails(), note.getAssociatedJobNumbers(), note.getIsupdate()));
        var kept = db().getAllImages(note);
        assertEquals(1, kept.size());
        // The kept photo is linked to the new note by its local id and is flagged 1 for upload,
        // like the note itself.
        assertEquals(note.getLocalid() + " 1", kept.get(0).getLocalnoteid() + " " + kept.get(0).getIsupdate());
        // A width of 8 shows that the 4-pixel photo was the one removed.
        assertEquals(8, Constants.base64Decode(kept.get(0).getFile()).getWidth());
    }

    @Test
    public void eachEmptyRequiredFieldShowsItsErrorAndSavesNothing() throws Exception {
        openAdd(false);
        // Each pass fills the fields before i with "2" and leaves field i empty: pass 0 sends four
        // empty texts, and pass 2 sends "2","2","","" and expects the hours error.
        String[] texts = {"", "", "", ""};
        for (int i = 0; i < texts.length; i++) {
            fillAndSave(texts);
            assertNotNull(field(i).getError());
            texts[i] = "2";
        }
        // The screen staying open and the empty table show that no pass saved anything.
        assertFalse(add.isFinishing());
        assertTrue(db().getAllNotes("1").isEmpty());
    }

    @Test
    public void savesNoteUnderOtherUnitWithoutSubUnit() throws Exception {
        openAdd(true);
        fillAndSave(null, "Home", "1", "Odd job");
        var saved = db().getAllNotesByUnitId("3");
        assertEquals(1, saved.size());
        // A note under the Other unit is stored under unit id 3 with an empty sub unit id.
        assertEquals("", saved.get(0).getSubunitid());
    }

    @Test
    public void editFromDetailSavesOverSameRowAddsAndQueuesRemovedPhotos() throws Exception {
        signIn();
        // The note already has server id 7 and its photo server image id 9, as after a sync.
        db().addNotes(json("{id:'7',localid:'a',unitid:'1',subunitid:'1',date:'d',location:'L',hours:'1',details:'d'}", Notes.class));
        db().addImages(json("{imageid:'9',noteid:'7',localid:'i9'}", Images.class));
        NotesListActivity list = openNotes(false);
        tap(list.findViewById(R.id.notesRecyclerView), 0);
        Activity detail = next(list, NotesDetailActivity.class);
        detail.findViewById(R.id.textViewEdit).performClick();
        add = next(detail, AddNotesActivity.class);
        // One picked photo plus the stored one gives the two rows; the stored one, shown first, is
        // removed.
        attachAndRemoveFirst(ClipData.newRawUri("", photo(8)));
        // Only the hours change, to 4, so location L must survive the save.
        fillAndSave(null, null, "4");

        var saved = db().getAllNotes("1");
        assertEquals(1, saved.size());
        var note = saved.get(0);
        assertEquals("a 4 L 1", String.join(" ", note.getLocalid(), note.getHours(), note.getLocation(), note.getIsupdate()));
        var kept = db().getAllImages(note);
        assertEquals(1, kept.size());
        // The new photo has no server image id yet but carries the note's server id 7; the removed
        // photo 9 waits in the delete queue.
        assertEquals("null 7", kept.get(0).getImageid() + " " + kept.get(0).getNoteid());
        assertEquals("9", db().getAllImagesForDelete().get(0).getImageid());
    }
}
