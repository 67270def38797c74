/*
 * Checks two-way sync between the app's local database and StubServer. Each test signs in and
 * shows the dashboard, and pausing and resuming that same controller starts the next sync. Notes
 * are added or edited through AddNotesActivity with a real JPEG supplied as a picker result. Local
 * rows are then compared with the server's copies, including a photo fetched back over HTTP, a
 * note kept through a failed sync, and a server row replacing the local row with its localid.
 */
package app.row.otagoelectrical;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.activities.AddNotesActivity;
import app.row.otagoelectrical.activities.DashboardActivity;
import app.row.otagoelectrical.activities.NotesListActivity;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.model.Images;
import app.row.otagoelectrical.model.Notes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest extends AppTestBase {
    private DatabaseManage db;
    /**
     * Kept so that later steps can pause and resume the dashboard to start another sync.
     */
    private ActivityController<DashboardActivity> dashboard;

    /** Signs in and shows the dashboard, whose first sync brings the seeded assessed note and its comment. */
    private void showDashboard() throws Exception {
        signIn();
        db = new DatabaseManage(context);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        // One unread comment for user 1 shows that the first download has finished.
        idleUntil(() -> db.getUnReadCommentCount("1") == 1);
    }

    /** Shows the dashboard again, which syncs, and waits until the download has stored the note. */
    private void syncUntilStored(String details) throws Exception {
        dashboard.pause().resume();
        // StubServer gives each new note a created_on, so a local row that has one holds the
        // server's copy.
        idleUntil(() -> local(details).getCreated_on() != null);
    }

    private Intent subUnit1(Class<?> screen) {
        return new Intent(context, screen).putExtra("UNITID", "1").putExtra("UNITNAME", "Electrical Safety")
                .putExtra("SUBUNITID", "1").putExtra("SUBUNITNAME", "Safe Isolation");
    }

    private AddNotesActivity open(Intent intent) {
        AddNotesActivity screen = Robolectric.buildActivity(AddNotesActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Types a new note's fields, attaches a small JPEG through the image picker and saves. */
    private void addNote(AddNotesActivity screen, String details) throws Exception {
        ((EditText) screen.findViewById(R.id.editTextLocation)).setText("Mosgiel");
        ((EditText) screen.findViewById(R.id.editTextHours)).setText("3");
        ((EditText) screen.findViewById(R.id.editTextDetails)).setText(details);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Attach starts an activity for a result; answering that request with RESULT_OK and the
        // file's Uri plays the part of the user picking the photo.
        screen.findViewById(R.id.buttonAttach).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        screen.findViewById(R.id.buttonSave).performClick();
    }

    /**
     * Returns the first of user 1's local notes with these details, or null if none match.
     */
    private Notes local(String details) {
        for (Notes note : db.getAllNotes("1")) {
            if (details.equals(note.getDetails())) return note;
        }
        return null;
    }

    /**
     * Reads copies of user 1's server rows in stored order; the seeded note is note 0, so a newly
     * sent note is note 1.
     */
    private JsonObject onServer(String kind, int index) {
        return (kind.equals("note") ? server.notes("1") : server.images("1")).get(index).getAsJsonObject();
    }

    @Test
    public void sendsANewNoteWithItsPhotoAndBringsTheAssessedNoteWithItsComment() throws Exception {
        showDashboard();
        ActivityController<NotesListActivity> list = Robolectric.buildActivity(NotesListActivity.class, subUnit1(NotesListActivity.class)).setup();
        list.get().findViewById(R.id.buttonAddNotes).performClick();
        addNote(open(shadowOf(list.get()).getNextStartedActivity()), "Wired a kitchen");
        syncUntilStored("Wired a kitchen");

        Notes note = local("Wired a kitchen");
        // 0 marks a note with nothing left to upload; the failed-sync test expects 1 while the
        // note waits.
        assertEquals("0", note.getIsupdate());
        assertEquals(note.getId(), onServer("note", 1).get("id").getAsString());
        assertEquals("Wired a kitchen", onServer("note", 1).get("details").getAsString());
        assertEquals(note.getId(), onServer("image", 0).get("noteid").getAsString());
        Images image = db.getAllImages(note).get(0);
        assertEquals(onServer("image", 0).get("imagepath").getAsString(), image.getImagepath());
        // The stored imagepath points at StubServer's /images/ route, so the photo is fetched back
        // over HTTP.
        HttpURLConnection http = (HttpURLConnection) new URL(image.getImagepath()).openConnection();
        assertEquals(200, http.getResponseCode());
        byte[] jpeg = http.getInputStream().readAllBytes();
        // The first two bytes must be 0xFF 0xD8, the JPEG start marker; masking with 0xFF turns
        // the signed byte -1 into 255 before the shift.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

        list.pause().resume();
        idle();
        RecyclerView rows = list.get().findViewById(R.id.notesRecyclerView);
        // Newest first: the seeded assessed note is the second row.
        TextView count = rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.textViewCommentCount);
        assertEquals(" 1 ", count.getText().toString());
    }

    @Test
    public void anEditAndARemovedPhotoOfASyncedNoteReachTheServerOnTheNextSync() throws Exception {
        showDashboard();
        addNote(open(subUnit1(AddNotesActivity.class)), "First visit");
        syncUntilStored("First visit");

        AddNotesActivity edit = open(new Intent(context, AddNotesActivity.class).putExtra("HASEDIT", true)
                .putExtra("NOTE", new Gson().toJson(local("First visit"))));
        ((EditText) edit.findViewById(R.id.editTextDetails)).setText("Second visit");
        // Removes the photo that was attached when the note was first saved.
        edit.findViewById(R.id.textViewRemove).performClick();
        edit.findViewById(R.id.buttonSave).performClick();
        dashboard.pause().resume();
        // StubServer's deleteimage marks the photo is_delete 1 rather than dropping it, so the
        // server copy shows the removal.
        idleUntil(() -> "1".equals(onServer("image", 0).get("is_delete").getAsString()));
        assertEquals("Second visit", onServer("note", 1).get("details").getAsString());
    }

    @Test
    public void aFailedSyncKeepsTheNoteForTheNextOne() throws Exception {
        showDashboard();
        // The server is down before the note is added, so the sync that follows cannot reach it.
        server.stop();
        addNote(open(subUnit1(AddNotesActivity.class)), "Offline");
        dashboard.pause().resume();
        // A failed sync changes nothing that could be waited on, so this sleeps a fixed second
        // before checking that the note is still marked 1.
        Thread.sleep(1000);
        assertEquals("1", local("Offline").getIsupdate());

        // A new server on the same port starts again from the seed, and the kept note is sent on
        // the next sync.
        server = StubServer.start(server.port());
        syncUntilStored("Offline");
        assertEquals("Offline", onServer("note", 1).get("details").getAsString());
    }

    @Test
    public void aPhotoSentFromElsewhereIsStoredWithItsFileName() throws Exception {
        // Sends an addimage request straight through the app's service, before any sign-in, so the
        // photo reaches the server without the app; the server names the stored file from the new
        // imageid plus .jpg.
        EitRowApplication.getService().getDatas(0, json("{api:{apifunction:'addimage'},"
                + "data:{noteid:'1',userid:'1',localid:'elsewhere-1',file:'AAAA'}}", JsonObject.class)).execute();
        showDashboard();
        // Photos are looked up by note id, so a Notes holding only id 1 is enough.
        Images image = db.getAllImages(json("{id:'1'}", Notes.class)).get(0);
        assertEquals(onServer("image", 0).get("filename").getAsString(), image.getFilename());
    }

    @Test
    public void aServerNoteReplacesTheLocalRowThatHasItsLocalid() {
        db = db();
        db.addNotes(json("{localid:'1-1-a',details:'Typed here'}", Notes.class));
        // This row has the same localid as the typed row, but carries a server id and an update
        // stamp.
        db.addNotes(json("{id:'9',localid:'1-1-a',details:'From the server',unix_updated_on:5}", Notes.class));
        Notes stored = db.getNotebyId(json("{localid:'1-1-a'}", Notes.class));
        assertEquals("9|From the server", stored.getId() + "|" + stored.getDetails());
    }
}
