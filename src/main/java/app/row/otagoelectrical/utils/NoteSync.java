package app.row.otagoelectrical.utils;

import android.content.Context;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.model.Comments;
import app.row.otagoelectrical.model.Images;
import app.row.otagoelectrical.model.Notes;
import app.row.otagoelectrical.model.User;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Syncs the local database with the server on a background thread: sends the notes, photos and
 * photo deletions made here, then stores the user's notes, photos and comments from the server.
 * A failed call, or a reply whose status is not "1", ends the sync; nothing is retried.
 */
public class NoteSync {

    /**
     * Shared by every call to start, so at most one sync thread runs at a time in the process. The
     * finally block in the thread clears it even when the sync throws.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    /**
     * Starts a sync, unless no user is stored or a sync is already running.
     */
    public static void start(Context context) {
        final String user = new SharedPreferenceHelper(context).getString("user", null);
        // The user is checked first, so a missing user returns without taking the flag.
        // compareAndSet claims the flag atomically, so two callers racing here cannot both start a
        // thread.
        if (user == null || !RUNNING.compareAndSet(false, true)) {
            return;
        }
        final DatabaseManage db = new DatabaseManage(context.getApplicationContext());
        // Opened here first, so that a screen opening a new database at the same moment does not
        // make its tables twice.
        db.getWritableDatabase();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored user JSON is parsed on the worker thread. A value that cannot be
                    // parsed throws into the catch below, and the flag is still cleared.
                    sync(db, new Gson().fromJson(user, User.class).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    RUNNING.set(false);
                }
            }
        }).start();
    }

    private static void sync(DatabaseManage db, String userId) throws IOException {
        Gson gson = new Gson();

        // Any failed reply in these loops ends the whole sync, so the later steps and the download
        // wait for the next start.
        for (Notes note : db.getAllSyncNotes()) {
            JsonObject reply = call("addnote", gson.toJsonTree(note).getAsJsonObject());
            if (reply == null) {
                return;
            }
            JsonObject data = reply.getAsJsonObject("data");
            db.resetNoteAfterUpdate(data);
            // The note's photos get its server id here, which lets the next step upload them.
            db.updateImageIds(data);
        }

        for (Images image : db.getAllSyncImages()) {
            JsonObject data = new JsonObject();
            data.addProperty("localid", image.getLocalid());
            data.addProperty("noteid", image.getNoteid());
            data.addProperty("userid", image.getUserid());
            data.addProperty("file", image.getFile());
            JsonObject reply = call("addimage", data);
            if (reply == null) {
                return;
            }
            db.updateImageAfterSync(gson.fromJson(reply.get("data"), Images.class));
        }

        // The delete queue is never emptied, so these are sent again on every sync; the server
        // answers status 1 for a photo it has already deleted.
        for (Images image : db.getAllImagesForDelete()) {
            JsonObject data = new JsonObject();
            data.addProperty("imageid", image.getImageid());
            if (call("deleteimage", data) == null) {
                return;
            }
        }

        JsonObject data = new JsonObject();
        data.addProperty("userid", userId);
        JsonObject reply = call("getnotes", data);
        if (reply == null) {
            return;
        }
        for (JsonElement element : reply.getAsJsonArray("notes")) {
            Notes note = gson.fromJson(element, Notes.class);
            // A note the server flags with is_delete "1" is removed here instead of stored.
            if ("1".equals(note.getIs_delete())) {
                db.deleteNoteFromSyncTableNoteId(note.getId());
            } else {
                db.addNotes(note);
            }
        }
        for (JsonElement element : reply.getAsJsonArray("images")) {
            db.addImages(gson.fromJson(element, Images.class));
        }
        for (JsonElement element : reply.getAsJsonArray("comments")) {
            db.addComments(gson.fromJson(element, Comments.class));
        }
    }

    /**
     * Sends {"api":{"apifunction":apiFunction},"data":data} and returns the reply, or null when
     * its status is not "1".
     */
    private static JsonObject call(String apiFunction, JsonObject data) throws IOException {
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", apiFunction);
        JsonObject body = new JsonObject();
        body.add("api", api);
        body.add("data", data);

        // execute() runs the request on this thread and waits for it, so call must only be reached
        // from the worker thread.
        JsonObject reply = EitRowApplication.getService().getDatas(Constants.getTimeStamp(), body).execute().body();
        // The status is compared as a string, so both "1" and a JSON number 1 pass. A number
        // written 1.0 reads "1.0" and is refused.
        if (reply == null || !reply.has("status") || !"1".equals(reply.get("status").getAsString())) {
            return null;
        }
        return reply;
    }
}
