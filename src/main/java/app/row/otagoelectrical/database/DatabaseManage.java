/*
 * Keeps a local SQLite copy of notes, their images and comments, a queue of images to delete on
 * the server, and a catalog of units and sub units. Incoming records pass through the add methods,
 * which insert new rows or overwrite an existing row only when the incoming timestamp wins. Rows
 * flagged with isupdate "1" are collected by getAllSyncNotes and getAllSyncImages; after upload,
 * resetNoteAfterUpdate, updateImageIds and updateImageAfterSync write server ids back and clear
 * the flag. An image linked only by localnoteid reaches getAllSyncImages once updateImageIds has
 * copied its note's server id into noteid. Unit listings recompute sub unit hours from the notes
 * table on every read.
 */
package app.row.otagoelectrical.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.row.otagoelectrical.model.Comments;
import app.row.otagoelectrical.model.Images;
import app.row.otagoelectrical.model.Notes;
import app.row.otagoelectrical.model.RowUnit;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table and column names live in instance fields and are concatenated into SQL, while every read
 * maps cursor columns by position, so each getX index below is a position in the matching CREATE
 * statement in onCreate.
 */
public class DatabaseManage extends SQLiteOpenHelper
{
	Context context;

	/**
	 * Passed to SQLiteOpenHelper, which calls onCreate only when the database file does not yet
	 * exist, so schema edits in onCreate reach existing installs only through onUpgrade with a
	 * higher number.
	 */
	private static final int version = 1;
	private static final String DB_NAME = "unitab_db";

	String TABLE_NOTES = "notes";

	/**
	 * Autoincrement key of notes and images only; comments and delete_images key on their text id,
	 * and the two unit tables have no key, so addUnits and addSubUnits look a row up before
	 * choosing update or insert.
	 */
	String primary_key_id = "primary_key_id";

	String id = "id";
	String userid = "userid";
	String unitid = "unitid";
	String subunitid = "subunitid";
	String title = "title";
	String details = "details";
	String hours = "hours";
	String date = "date";
	String taskid = "taskid";
	String sitid = "sitid";
	String location = "location";
	String localid = "localid";
	String created_on = "created_on";
	String updated_on = "updated_on";
	String addedby = "addedby";
	String noti_count = "noti_count";
	String is_delete = "is_delete";
	String unix_updated_on = "unix_updated_on";

	/**
	 * Upload flag: rows holding "1" are returned by the sync queries, and the post-sync methods
	 * set it back to "0".
	 */
	String isupdate = "isupdate";
	/**
	 * Local edit time of a note; addNotes compares it for rows without a server id, and
	 * getAllSyncNotes selects rows where it exceeds unix_updated_on.
	 */
	String local_time = "local_time";

	String associatedJobNumbers = "associatedJobNumbers";

	String TABLE_IMAGES = "images";

	String imageid = "imageid";
	String filename = "filename";
	String noteid = "noteid";
	String imagepath = "imagepath";
	String localnoteid = "localnoteid";

	String TABLE_COMMENTS = "commets";

	String noteuserid = "noteuserid";
	String commentbox = "commentbox";
	String addedon = "addedon";
	String added_by_display = "added_by_display";
	String is_read = "is_read";
	String file = "file";

	String TABLE_DELETE_IMAGES = "delete_images";

	String TABLE_STANDARD_UNITS = "standard_units";

	String unitorder = "unitorder";
	String total_hours = "total_hours";

	String TABLE_STANDARD_SUB_UNITS = "standard_subunits";

	String webview = "webview";
	String type = "type";
	String subunitcode = "subunitcode";
	String subtype = "subtype";
	String totaltime = "totaltime";
	String notvisible = "notvisible";
	String total_sub_hours = "total_sub_hours";
	String unit_title = "unit_title";
	String status = "status";

	/**
	 * Only stores the context; SQLiteOpenHelper opens or creates the database file lazily on the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseManage(Context context)
	{
		super(context, DB_NAME, null, version);
		this.context = context;
	}

	// Creating Table
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Positions read by index elsewhere: primary_key_id 0, id 1, hours 7, taskid 9, localid
		// 12, unix_updated_on 18, isupdate 19, local_time 20, associatedJobNumbers 22.
		String createNoteTable = "CREATE TABLE " + TABLE_NOTES + "(" + primary_key_id + " INTEGER PRIMARY KEY AUTOINCREMENT," + id + " TEXT," + userid + " TEXT," + unitid + " TEXT," + subunitid + " TEXT," + title + " TEXT," + details + " TEXT," + hours + " TEXT," + date + " TEXT," + taskid + " TEXT," + sitid + " TEXT," + location + " TEXT," + localid + " TEXT," + created_on + " TEXT," + updated_on + " TEXT," + addedby + " TEXT," + noti_count + " TEXT," + is_delete + " TEXT," + unix_updated_on + " INTEGER DEFAULT 0," + isupdate + " TEXT," + local_time + " INTEGER DEFAULT 0," + status + " TEXT," + associatedJobNumbers + " TEXT)";
		db.execSQL(createNoteTable);

		// Here unix_updated_on (index 10) is TEXT, which is why addImages reads it as a string and
		// parses it with Long.parseLong.
		String createImagesTable = "CREATE TABLE " + TABLE_IMAGES + "(" + primary_key_id + " INTEGER PRIMARY KEY AUTOINCREMENT," + imageid + " TEXT," + filename + " TEXT," + noteid + " TEXT," + localid + " TEXT," + userid + " TEXT," + created_on + " TEXT," + updated_on + " TEXT," + is_delete + " TEXT," + imagepath + " TEXT," + unix_updated_on + " TEXT," + file + " TEXT," + localnoteid + " TEXT," + isupdate + " TEXT" + ")";
		db.execSQL(createImagesTable);

		// is_read is the only column no add method writes: a new comment takes the default 0
		// (unread), and an update leaves the stored value, so re-syncing a comment keeps its read
		// state.
		String createCommentsTable = "CREATE TABLE " + TABLE_COMMENTS + "(" + id + " TEXT PRIMARY KEY," + userid + " TEXT," + noteuserid + " TEXT," + noteid + " TEXT," + commentbox + " TEXT," + addedon + " TEXT," + updated_on + " TEXT," + is_delete + " TEXT," + unix_updated_on + " TEXT," + added_by_display + " TEXT,"+is_read+" INTEGER DEFAULT 0)";
		db.execSQL(createCommentsTable);

		// imageid is the key here, so the same image can be queued at most once.
		String createDeleteImagesTable = "CREATE TABLE " + TABLE_DELETE_IMAGES + "(" + imageid + " TEXT PRIMARY KEY," + filename + " TEXT," + noteid + " TEXT," + localid + " TEXT," + userid + " TEXT," + created_on + " TEXT," + updated_on + " TEXT," + is_delete + " TEXT," + imagepath + " TEXT," + unix_updated_on + " TEXT)";
		db.execSQL(createDeleteImagesTable);

		// Neither unit table has a key or unique constraint; one row per id is kept only by the
		// lookup in addUnits and addSubUnits.
		String createUnitesTable = "CREATE TABLE " + TABLE_STANDARD_UNITS + "(" + id + " TEXT," + title + " TEXT," + totaltime + " TEXT," + unitorder + " TEXT," + total_hours +" TEXT"+ ")";
		db.execSQL(createUnitesTable);

		String createSubUnitesTable = "CREATE TABLE " + TABLE_STANDARD_SUB_UNITS + "(" + id + " TEXT," + unitid + " TEXT," + title + " TEXT," + webview + " TEXT," + type + " TEXT," + subunitcode + " TEXT," + subtype + " TEXT," + totaltime + " TEXT," + notvisible + " TEXT," + total_sub_hours + " TEXT," + unit_title +" TEXT"+ ")";
		db.execSQL(createSubUnitesTable);
	}

	/**
	 * Upserts one note. Notes without a server id are matched by localid and win on a strictly
	 * later local_time; notes with one are matched by id or localid and win when their
	 * unix_updated_on is equal or later. Input that does not win leaves the stored row untouched.
	 */
	public void addNotes(Notes notes)
	{

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(id, notes.getId());
		values.put(userid, notes.getUserid());
		values.put(unitid, notes.getUnitid());
		values.put(subunitid, notes.getSubunitid());
		values.put(title, notes.getTitle());
		values.put(details, notes.getDetails());
		values.put(hours, notes.getHours());
		values.put(date, notes.getDate());
		values.put(taskid, notes.getTaskid());
		values.put(sitid, notes.getSitid());
		values.put(location, notes.getLocation());
		values.put(localid, notes.getLocalid());
		values.put(created_on, notes.getCreated_on());
		values.put(updated_on, notes.getUpdated_on());
		values.put(addedby, notes.getAddedby());
		values.put(noti_count, notes.getNoti_count());
		values.put(is_delete, notes.getIs_delete());
		values.put(unix_updated_on, notes.getUnix_updated_on());
		values.put(isupdate, notes.getIsupdate());
		values.put(local_time, notes.getLocal_time());
		values.put(status, notes.getStatus());
		values.put(associatedJobNumbers, notes.getAssociatedJobNumbers());

		// Branch for a note the server has not assigned an id to. Example: stored local_time 1000
		// and incoming 1200 overwrite the row; incoming 1000 or less is dropped.
		if(notes.getId() == null){
			try{
				Cursor dc = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + localid + "=?", selectionArgs(notes.getLocalid()));
				if(dc.getCount() > 0){
					dc.moveToFirst();
					// column 20 is local_time
					if(dc.getLong(20) < notes.getLocal_time()){
						db.update(TABLE_NOTES, values, localid+"=?", new String[]{notes.getLocalid()});
					}
				}
				else{
					db.insert(TABLE_NOTES, null, values);
				}
				dc.close();
			}catch (NumberFormatException e)
			{
			}catch (Exception e)
			{
				// Any failure other than a number format error ends in a plain insert with no
				// timestamp check; a number format error writes nothing at all.
				db.insert(TABLE_NOTES, null, values);
			}
		}
		else
		{
			try
			{
				// The lookup matches either key, and the update below rewrites the row it found.
				Cursor dc = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + id + "=? OR "+localid+ "=?", selectionArgs(notes.getId(), notes.getLocalid()));
				if(dc.getCount() > 0){
					dc.moveToFirst();
					// column 18 is unix_updated_on
					if(dc.getLong(18) <= notes.getUnix_updated_on()){

						// Because the values include id, a row first stored with only a localid
						// receives the server id here. Example: stored stamp 500 and incoming 500
						// still overwrite, since ties go to the incoming copy.
						db.update(TABLE_NOTES, values, primary_key_id + "=?", selectionArgs(dc.getInt(0)));
					}
				}
				else{
					db.insert(TABLE_NOTES, null, values);
				}
				dc.close();
			}catch (NumberFormatException e)
			{
			}catch (Exception e)
			{
				db.insert(TABLE_NOTES, null, values);
			}

		}

		db.close();
	}

	/**
	 * Maps every note of one sub unit in table order. taskid goes through Integer.parseInt, so a
	 * row whose taskid is null or not an integer throws NumberFormatException and no list is
	 * returned.
	 */
	public List<Notes> getAllNotes(String subunitid)
	{
		List<Notes> notesList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + this.subunitid + "=?", selectionArgs(subunitid));
		// moveToFirst plus a loop bounded by getCount visits each row once; with no rows the body
		// never runs and an empty list comes back.
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Notes notes = new Notes();
			notes.setPrimary_key_id(cursor.getInt(0));
			notes.setId(cursor.getString(1));
			notes.setUserid(cursor.getString(2));
			notes.setUnitid(cursor.getString(3));
			notes.setSubunitid(cursor.getString(4));
			notes.setTitle(cursor.getString(5));
			notes.setDetails(cursor.getString(6));
			notes.setHours(cursor.getString(7));
			notes.setDate(cursor.getString(8));
			notes.setTaskid(Integer.parseInt(cursor.getString(9)));
			notes.setSitid(cursor.getString(10));
			notes.setLocation(cursor.getString(11));
			notes.setLocalid(cursor.getString(12));
			notes.setCreated_on(cursor.getString(13));
			notes.setUpdated_on(cursor.getString(14));
			notes.setAddedby(cursor.getString(15));
			notes.setNoti_count(cursor.getString(16));
			notes.setIs_delete(cursor.getString(17));
			notes.setUnix_updated_on(cursor.getLong(18));
			notes.setIsupdate(cursor.getString(19));
			notes.setLocal_time(cursor.getLong(20));
			notes.setStatus(cursor.getString(21));
			notes.setAssociatedJobNumbers(cursor.getString(22));
			cursor.moveToNext();
			notesList.add(notes);
		}
		cursor.close();
		db.close();

		return notesList;
	}

	/**
	 * Same mapping as getAllNotes, filtered on unitid instead of subunitid.
	 */
	public List<Notes> getAllNotesByUnitId(String unitid)
	{
		List<Notes> notesList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + this.unitid + "=?", selectionArgs(unitid));
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Notes notes = new Notes();
			notes.setPrimary_key_id(cursor.getInt(0));
			notes.setId(cursor.getString(1));
			notes.setUserid(cursor.getString(2));
			notes.setUnitid(cursor.getString(3));
			notes.setSubunitid(cursor.getString(4));
			notes.setTitle(cursor.getString(5));
			notes.setDetails(cursor.getString(6));
			notes.setHours(cursor.getString(7));
			notes.setDate(cursor.getString(8));
			notes.setTaskid(Integer.parseInt(cursor.getString(9)));
			notes.setSitid(cursor.getString(10));
			notes.setLocation(cursor.getString(11));
			notes.setLocalid(cursor.getString(12));
			notes.setCreated_on(cursor.getString(13));
			notes.setUpdated_on(cursor.getString(14));
			notes.setAddedby(cursor.getString(15));
			notes.setNoti_count(cursor.getString(16));
			notes.setIs_delete(cursor.getString(17));
			notes.setUnix_updated_on(cursor.getLong(18));
			notes.setIsupdate(cursor.getString(19));
			notes.setLocal_time(cursor.getLong(20));
			notes.setStatus(cursor.getString(21));
			notes.setAssociatedJobNumbers(cursor.getString(22));
			cursor.moveToNext();
			notesList.add(notes);
		}
		cursor.close();
		db.close();

		return notesList;
	}

	/**
	 * Upserts one image. With no imageid it is inserted unconditionally; otherwise a row with the
	 * same imageid is preferred over one with the same localid, and either is overwritten only by
	 * a strictly later unix_updated_on.
	 */
	public void addImages(Images images)
	{

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(imageid, images.getImageid());
		values.put(filename, images.getFilename());
		values.put(noteid, images.getNoteid());
		values.put(localid, images.getLocalid());
		values.put(userid, images.getUserid());
		values.put(created_on, images.getCreated_on());
		values.put(updated_on, images.getUpdated_on());
		values.put(is_delete, images.getIs_delete());
		values.put(imagepath, images.getImagepath());
		values.put(unix_updated_on, images.getUnix_updated_on());
		values.put(file, images.getFile());
		values.put(localnoteid, images.getLocalnoteid());
		values.put(this.isupdate, images.getIsupdate());

		if(images.getImageid() == null){
			db.insert(TABLE_IMAGES, null, values);
		}else{
			try
			{
				Cursor dc = db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE "+this.imageid+"=?", selectionArgs(images.getImageid()));
				// Both lookups run up front; the localid match counts only when no row carries the
				// imageid, which covers an image stored locally before it had a server id.
				Cursor imagesdc = db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE " + localid + "=?", selectionArgs(images.getLocalid()));

				if (dc.getCount() > 0)
				{
					dc.moveToFirst();
					// Stored and incoming stamps are text parsed here; a null or non-numeric stamp
					// raises NumberFormatException, and that handler writes nothing. Example:
					// stored "1650" with incoming "1700" overwrites; incoming "1650" does not.
					if (Long.parseLong(dc.getString(10)) < Long.parseLong(images.getUnix_updated_on()))
					{
						db.update(TABLE_IMAGES, values, this.imageid + "=?", new String[]{"" + images.getImageid()});
					}
				}
				else if (imagesdc.getCount() > 0)
				{
					imagesdc.moveToFirst();
					if (Long.parseLong(imagesdc.getString(10)) < Long.parseLong(images.getUnix_updated_on()))
					{
						db.update(TABLE_IMAGES, values, localid + "=?", new String[]{images.getLocalid()});
					}
				}
				else
				{
					db.insert(TABLE_IMAGES, null, values);
				}
				dc.close();
				imagesdc.close();
			}catch (NumberFormatException e)
			{
			}catch (Exception e)
			{
				// Other failures insert the image without any stamp check.
				db.insert(TABLE_IMAGES, null, values);
			}
		}

		db.close();
	}

	/**
	 * Collects images linked to the note either through its server id (noteid) or its local id
	 * (localnoteid), so images attached before and after the note got a server id both appear.
	 */
	public List<Images> getAllImages(Notes notes)
	{
		List<Images> imagesList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		try
		{
			// selectionArgs binds a null id as the text "null", so for a note without a server id
			// the noteid test compares against that text and the localnoteid test does the
			// matching.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE " + this.noteid + "=? OR "+localnoteid+"=?", selectionArgs(notes.getId(), notes.getLocalid()));
		}catch (Exception e)
		{
			if(notes.getId() != null){
				cursor = db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE " + this.noteid + "=?", selectionArgs(notes.getId()));
			}
			else{
				cursor = db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE " + this.localnoteid + "=?", selectionArgs(notes.getLocalid()));
			}
		}
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Images images = new Images();
			images.setPrimary_key_id(cursor.getInt(0));
			images.setImageid(cursor.getString(1));
			images.setFilename(cursor.getString(2));
			images.setNoteid(cursor.getString(3));
			images.setLocalid(cursor.getString(4));
			images.setUserid(cursor.getString(5));
			images.setCreated_on(cursor.getString(6));
			images.setUpdated_on(cursor.getString(7));
			images.setIs_delete(cursor.getString(8));
			images.setImagepath(cursor.getString(9));
			images.setUnix_updated_on(cursor.getString(10));
			images.setFile(cursor.getString(11));
			images.setLocalnoteid(cursor.getString(12));
			images.setIsupdate(cursor.getString(13));
			cursor.moveToNext();
			imagesList.add(images);
		}
		cursor.close();
		db.close();

		return imagesList;
	}

	/**
	 * Upserts a comment by its id, overwriting only when the incoming unix_updated_on is strictly
	 * later. There is no try block, so a non-numeric stamp reaches the caller as
	 * NumberFormatException.
	 */
	public void addComments(Comments comments)
	{

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(id, comments.getId());
		values.put(userid, comments.getUserid());
		values.put(noteuserid, comments.getNoteuserid());
		values.put(noteid, comments.getNoteid());
		values.put(commentbox, comments.getCommentbox());
		values.put(addedon, comments.getAddedon());
		values.put(updated_on, comments.getUpdated_on());
		values.put(is_delete, comments.getIs_delete());
		values.put(unix_updated_on, comments.getUnix_updated_on());
		values.put(added_by_display, comments.getAdded_by_display());


		Cursor dc = db.rawQuery("SELECT * FROM " + TABLE_COMMENTS + " WHERE " + this.id + "=?", selectionArgs(comments.getId()));

		if (dc.getCount() > 0)
		{
			// Re-runs the same query, once the first cursor is closed.
			dc.close();
			dc = db.rawQuery("SELECT * FROM " + TABLE_COMMENTS + " WHERE " + this.id + "=?", selectionArgs(comments.getId()));
			dc.moveToFirst();
			// Example: stored "100" with incoming "120" updates; incoming "100" keeps the stored
			// comment.
			if(Long.parseLong(dc.getString(8)) < Long.parseLong(comments.getUnix_updated_on())){
				db.update(TABLE_COMMENTS, values, this.id + "=?", new String[]{comments.getId()});
			}
			dc.close();
		}
		else
		{
			db.insert(TABLE_COMMENTS, null, values);
			dc.close();
		}

		db.close();
	}

	/**
	 * Maps the comments of one note by server note id; is_read (index 10) is not copied into the
	 * model, and getUnReadCommentCount reports it instead.
	 */
	public List<Comments> getAllComments(String noteid)
	{
		List<Comments> commentsList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_COMMENTS + " WHERE " + this.noteid + "=?", selectionArgs(noteid));
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Comments comments = new Comments();
			comments.setId(cursor.getString(0));
			comments.setUserid(cursor.getString(1));
			comments.setNoteuserid(cursor.getString(2));
			comments.setNoteid(cursor.getString(3));
			comments.setCommentbox(cursor.getString(4));
			comments.setAddedon(cursor.getString(5));
			comments.setUpdated_on(cursor.getString(6));
			comments.setIs_delete(cursor.getString(7));
			comments.setUnix_updated_on(cursor.getString(8));
			comments.setAdded_by_display(cursor.getString(9));

			cursor.moveToNext();
			commentsList.add(comments);
		}
		cursor.close();
		db.close();

		return commentsList;
	}

	/**
	 * Counts the note's comments still at is_read 0; after readComments this returns 0 until a new
	 * comment is inserted.
	 */
	public int getUnReadCommentCount(String noteid){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_COMMENTS + " WHERE " + this.noteid + "=? AND "+ this.is_read +"=0", selectionArgs(noteid));
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Deletes by server id only, so a note that has only a localid is not matched; its images and
	 * comments are not touched here.
	 */
	public void deleteNoteFromSyncTableNoteId(String noteid)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NOTES, this.id + " = ?", new String[]{noteid});
		db.close();
	}

	/**
	 * Removes the image by either key; with a null imageid the first test compares against the
	 * text "null" and localid does the matching.
	 */
	public void deleteImage(Images images)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_IMAGES, imageid + "=? OR "+localid+"=?", selectionArgs(images.getImageid(), images.getLocalid()));
		db.close();
	}

	/**
	 * Queues an image for deletion on the server; getAllImagesForDelete reads the queue, and
	 * clearDatabase is the only method here that empties it.
	 */
	public void addImagesForDelete(Images images)
	{

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(imageid, images.getImageid());
		values.put(filename, images.getFilename());
		values.put(noteid, images.getNoteid());
		values.put(localid, images.getLocalid());
		values.put(userid, images.getUserid());
		values.put(created_on, images.getCreated_on());
		values.put(updated_on, images.getUpdated_on());
		values.put(is_delete, images.getIs_delete());
		values.put(imagepath, images.getImagepath());
		values.put(unix_updated_on, images.getUnix_updated_on());

		// An image without imageid is not queued. Because imageid is the key, queuing the same
		// image twice makes SQLiteDatabase.insert return -1 instead of throwing, and the first
		// entry stays.
		if(images.getImageid() != null){
			db.insert(TABLE_DELETE_IMAGES, null, values);
		}

		db.close();
	}

	/**
	 * Returns the whole queue. This table has no primary_key_id, so indexes start with imageid at
	 * 0, and the primary key, file, localnoteid and isupdate fields are not set here.
	 */
	public List<Images> getAllImagesForDelete()
	{
		List<Images> imagesList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DELETE_IMAGES ,null);
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Images images = new Images();
			images.setImageid(cursor.getString(0));
			images.setFilename(cursor.getString(1));
			images.setNoteid(cursor.getString(2));
			images.setLocalid(cursor.getString(3));
			images.setUserid(cursor.getString(4));
			images.setCreated_on(cursor.getString(5));
			images.setUpdated_on(cursor.getString(6));
			images.setIs_delete(cursor.getString(7));
			images.setImagepath(cursor.getString(8));
			images.setUnix_updated_on(cursor.getString(9));
			cursor.moveToNext();
			imagesList.add(images);
		}
		cursor.close();
		db.close();

		return imagesList;
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * Empties all six tables but keeps the schema. DELETE does not reset the AUTOINCREMENT
	 * counters in sqlite_sequence, so new notes and images keep numbering after the previous
	 * highest primary_key_id.
	 */
	public void clearDatabase()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NOTES);
		db.execSQL("DELETE FROM " + TABLE_IMAGES);
		db.execSQL("DELETE FROM " + TABLE_COMMENTS);
		db.execSQL("DELETE FROM " + TABLE_STANDARD_UNITS);
		db.execSQL("DELETE FROM " + TABLE_STANDARD_SUB_UNITS);
		db.execSQL("DELETE FROM " + TABLE_DELETE_IMAGES);
		db.close();
	}

	/**
	 * Returns notes awaiting upload: isupdate "1" and a local edit newer than the last server
	 * stamp. Example: local_time 1700 with unix_updated_on 1650 is included; equal values are not.
	 * isupdate has TEXT affinity, so the literal 1 is compared as the text "1".
	 */
	public List<Notes> getAllSyncNotes()
	{
		List<Notes> notesList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + isupdate + "=1 AND "+local_time+">"+unix_updated_on , null);
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Notes notes = new Notes();
			notes.setPrimary_key_id(cursor.getInt(0));
			notes.setId(cursor.getString(1));
			notes.setUserid(cursor.getString(2));
			notes.setUnitid(cursor.getString(3));
			notes.setSubunitid(cursor.getString(4));
			notes.setTitle(cursor.getString(5));
			notes.setDetails(cursor.getString(6));
			notes.setHours(cursor.getString(7));
			notes.setDate(cursor.getString(8));
			notes.setTaskid(Integer.parseInt(cursor.getString(9)));
			notes.setSitid(cursor.getString(10));
			notes.setLocation(cursor.getString(11));
			notes.setLocalid(cursor.getString(12));
			notes.setCreated_on(cursor.getString(13));
			notes.setUpdated_on(cursor.getString(14));
			notes.setAddedby(cursor.getString(15));
			notes.setNoti_count(cursor.getString(16));
			notes.setIs_delete(cursor.getString(17));
			notes.setUnix_updated_on(cursor.getLong(18));
			notes.setIsupdate(cursor.getString(19));
			notes.setLocal_time(cursor.getLong(20));
			notes.setStatus(cursor.getString(21));
			notes.setAssociatedJobNumbers(cursor.getString(22));

			cursor.moveToNext();
			notesList.add(notes);
		}
		cursor.close();
		db.close();

		return notesList;
	}

	/**
	 * Applies a server reply after a note upload: writes the server noteid, date, taskid and
	 * updated_on (also into unix_updated_on) and clears isupdate. The row is found by localid when
	 * the reply carries one.
	 */
	public void resetNoteAfterUpdate(JsonObject jsonElement)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(id,jsonElement.get("noteid").getAsString());
		values.put(date,jsonElement.get("date").getAsString());
		values.put(taskid,jsonElement.get("taskid").getAsString());
		values.put(updated_on,jsonElement.get("updated_on").getAsString());
		values.put(unix_updated_on,jsonElement.get("updated_on").getAsString());
		values.put(isupdate,"0");
		try{
			// JsonObject.get returns null for a missing "localid" member, and calling getAsString
			// on it throws, so a reply without localid is handled by the catch block below.
			if(jsonElement.get("localid").getAsString() != null){
				db.update(TABLE_NOTES, values, localid + "=?", selectionArgs(jsonElement.get("localid").getAsString()));
			}
			else{
				db.update(TABLE_NOTES, values, id + "=?", selectionArgs(jsonElement.get("noteid").getAsString()));
			}
		}catch (Exception e){
			// Example: stored stamp "1650" with reply updated_on 1700 applies the full reply; a
			// reply of 1650 only clears isupdate.
			Cursor localNote = db.rawQuery("SELECT " + unix_updated_on + " FROM " + TABLE_NOTES + " WHERE " + id + "=?",
					selectionArgs(jsonElement.get("noteid").getAsString()));
			// The server copy is applied only if it is strictly newer than the stored stamp.
			// Otherwise only the upload flag is cleared, and local content is kept. With no such
			// row, nothing is changed.
			if (localNote.moveToFirst() && jsonElement.get("updated_on").getAsLong() > Long.parseLong(localNote.getString(0)))
			{
				db.update(TABLE_NOTES, values, id + "=?",
						selectionArgs(jsonElement.get("noteid").getAsString()));
			}else{
				ContentValues value1 = new ContentValues();
				value1.put(isupdate,"0");
				db.update(TABLE_NOTES, value1, id + "=?", selectionArgs(jsonElement.get("noteid").getAsString()));
			}
			localNote.close();
		}

		db.close();
	}

	/**
	 * Returns images awaiting upload whose note already has a server id; an image linked only
	 * through localnoteid stays out until updateImageIds fills its noteid.
	 */
	public List<Images> getAllSyncImages()
	{
		List<Images> imagesList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE " + isupdate + "=1 AND " + noteid + " IS NOT NULL", null);
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			Images images = new Images();
			images.setPrimary_key_id(cursor.getInt(0));
			images.setImageid(cursor.getString(1));
			images.setFilename(cursor.getString(2));
			images.setNoteid(cursor.getString(3));
			images.setLocalid(cursor.getString(4));
			images.setUserid(cursor.getString(5));
			images.setCreated_on(cursor.getString(6));
			images.setUpdated_on(cursor.getString(7));
			images.setIs_delete(cursor.getString(8));
			images.setImagepath(cursor.getString(9));
			images.setUnix_updated_on(cursor.getString(10));
			images.setFile(cursor.getString(11));
			images.setLocalnoteid(cursor.getString(12));
			images.setIsupdate(cursor.getString(13));

			cursor.moveToNext();
			imagesList.add(images);
		}
		cursor.close();
		db.close();

		return imagesList;
	}

	/**
	 * After a note upload, gives every image attached to the note's local id the server note id,
	 * taken from the reply's "noteid" and "localid" members; if either member is missing,
	 * getAsString on it throws.
	 */
	public void updateImageIds(JsonObject jsonObject)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(this.noteid,jsonObject.get(this.noteid).getAsString());
		db.update(TABLE_IMAGES, values, this.localnoteid+"=?",new String[]{jsonObject.get(this.localid).getAsString()});

		db.close();
	}

	/**
	 * Marks one image as uploaded, located by its localid: stores the server's imageid, path, name
	 * and stamps, clears isupdate and blanks file, so getAllSyncImages no longer returns it.
	 */
	public void updateImageAfterSync(Images images)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(isupdate,"0");
		values.put(file,"");
		values.put(imageid,images.getImageid());
		values.put(imagepath,images.getImagepath());
		values.put(filename,images.getFilename());
		values.put(created_on,images.getCreated_on());
		values.put(updated_on,images.getUpdated_on());
		values.put(unix_updated_on,images.getUnix_updated_on());
		db.update(TABLE_IMAGES, values, localid+"=?", new String[]{images.getLocalid()});
		db.close();
	}

	/**
	 * Upserts a unit by id without any timestamp check: an existing row is always overwritten with
	 * the incoming values.
	 */
	public void addUnits(RowUnit unit){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(id,unit.getId());
		values.put(title,unit.getTitle());
		values.put(totaltime,unit.getTotaltime());
		values.put(total_hours,unit.getTotal_hours());
		values.put(unitorder,unit.getUnitorder());

		Cursor dc = db.rawQuery("SELECT * FROM " + TABLE_STANDARD_UNITS + " WHERE " + id + " = ?", selectionArgs(unit.getId()));

		if (dc.getCount() > 0)
		{
			db.update(TABLE_STANDARD_UNITS, values, this.id + "=?", new String[]{unit.getId()});
		}
		else
		{
			db.insert(TABLE_STANDARD_UNITS, null, values);
		}
		dc.close();
		db.close();
	}

	/**
	 * Same upsert for a sub unit. The stored total_sub_hours serves only as a filter in
	 * getSubUnites; the hours handed out are recomputed from notes on each read.
	 */
	public void addSubUnits(RowUnit.RowSubUnit unit){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(id,unit.getId());
		values.put(unitid,unit.getUnitid());
		values.put(title,unit.getTitle());
		values.put(webview,unit.getWebview());
		values.put(type,unit.getType());
		values.put(subunitcode,unit.getSubunitcode());
		values.put(subtype,unit.getSubtype());
		values.put(totaltime,unit.getTotaltime());
		values.put(notvisible,unit.getNotvisible());
		values.put(total_sub_hours,unit.getTotal_sub_hours());
		values.put(unit_title,unit.getUnit_title());

		Cursor dc = db.rawQuery("SELECT * FROM " + TABLE_STANDARD_SUB_UNITS + " WHERE " + id + " = ?", selectionArgs(unit.getId()));

		if (dc.getCount() > 0)
		{
			db.update(TABLE_STANDARD_SUB_UNITS, values, this.id + "=?", new String[]{unit.getId()});
		}
		else
		{
			db.insert(TABLE_STANDARD_SUB_UNITS, null, values);
		}
		dc.close();
		db.close();
	}

	/**
	 * Builds every unit with its sub units, running one sub unit query per unit and one hours
	 * query per sub unit. The unit's own total_hours (index 4) is passed through as stored, not
	 * recomputed.
	 */
	public List<RowUnit> getUnites()
	{
		List<RowUnit> unitsList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STANDARD_UNITS , null);
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			List<RowUnit.RowSubUnit> rowSubUnits = new ArrayList<>();

			Cursor subUnitCursor = db.rawQuery("SELECT * FROM " + TABLE_STANDARD_SUB_UNITS + " WHERE " + unitid + " = ?", selectionArgs(cursor.getString(0)));
			subUnitCursor.moveToFirst();

			for (int i1 = 0; i1 < subUnitCursor.getCount(); i1++){
				RowUnit.RowSubUnit rowSubUnit = new RowUnit.RowSubUnit();
				rowSubUnit.setId(subUnitCursor.getString(0));
				rowSubUnit.setUnitid(subUnitCursor.getString(1));
				rowSubUnit.setTitle(subUnitCursor.getString(2));
				rowSubUnit.setWebview(subUnitCursor.getString(3));
				rowSubUnit.setType(subUnitCursor.getString(4));
				rowSubUnit.setSubunitcode(subUnitCursor.getString(5));
				rowSubUnit.setSubtype(subUnitCursor.getString(6));
				rowSubUnit.setTotaltime(subUnitCursor.getString(7));
				rowSubUnit.setNotvisible(subUnitCursor.getString(8));

				double total_hours = 0;
				// Sums hours over every note whose subunitid matches, whatever its is_delete
				// value.
				Cursor hoursCursor = db.rawQuery("SELECT " + this.hours + " FROM " + TABLE_NOTES + " WHERE " + this.subunitid + "=?", selectionArgs(subUnitCursor.getString(0)));
				hoursCursor.moveToFirst();
				for (int j = 0; j < hoursCursor.getCount(); j++)
				{
					// unparsable hours are skipped
					try{
						total_hours += Double.parseDouble(hoursCursor.getString(0));
					}catch (Exception e){

					}
					hoursCursor.moveToNext();
				}
				hoursCursor.close();
				// Whole totals print without decimals, others with two: 3.0 gives "3", 2.5 + 1.25
				// gives "3.75", 1/3 gives "0.33". String.format uses the default locale, so the
				// decimal separator can be a comma.
				if (total_hours == (long) total_hours)
				{
					rowSubUnit.setTotal_sub_hours("" + (long) total_hours);
				}
				else
				{
					rowSubUnit.setTotal_sub_hours(String.format("%.2f", total_hours));
				}
				rowSubUnit.setUnit_title(subUnitCursor.getString(10));
				rowSubUnits.add(rowSubUnit);
				subUnitCursor.moveToNext();
			}
			subUnitCursor.close();

			// Arguments follow the table's column order: id, title, totaltime, unitorder,
			// total_hours.
			unitsList.add(new RowUnit(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),rowSubUnits));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return unitsList;
	}

	/**
	 * Returns sub units whose stored total_sub_hours is non-empty and that have at least one note.
	 * NULL compared with != yields no match in SQL, so rows with a null total_sub_hours are
	 * excluded along with empty ones.
	 */
	public List<RowUnit.RowSubUnit> getSubUnites()
	{
		List<RowUnit.RowSubUnit> subUnitsList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STANDARD_SUB_UNITS +" WHERE "+total_sub_hours+"!=?", new String[]{""}) ;
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			RowUnit.RowSubUnit rowSubUnit = new RowUnit.RowSubUnit();
			rowSubUnit.setId(cursor.getString(0));
			rowSubUnit.setUnitid(cursor.getString(1));
			rowSubUnit.setTitle(cursor.getString(2));
			rowSubUnit.setWebview(cursor.getString(3));
			rowSubUnit.setType(cursor.getString(4));
			rowSubUnit.setSubunitcode(cursor.getString(5));
			rowSubUnit.setSubtype(cursor.getString(6));
			rowSubUnit.setTotaltime(cursor.getString(7));
			rowSubUnit.setNotvisible(cursor.getString(8));
			double total_hours = 0;
			Cursor hoursCursor = db.rawQuery("SELECT " + this.hours + " FROM " + TABLE_NOTES + " WHERE " + this.subunitid + "=?", selectionArgs(cursor.getString(0)));
			hoursCursor.moveToFirst();
			for (int j = 0; j < hoursCursor.getCount(); j++)
			{
				// There is no catch here, unlike getUnites: a non-numeric hours value throws
				// NumberFormatException and a null one NullPointerException out of the method.
				total_hours += Double.parseDouble(hoursCursor.getString(0));
				hoursCursor.moveToNext();
			}
			// only sub units that have notes are returned
			if(hoursCursor.getCount() > 0){
				subUnitsList.add(rowSubUnit);
			}
			hoursCursor.close();
			// The sub unit was added to the list before this point; the list holds the same
			// reference, so the total set here is what callers see.
			if (total_hours == (long) total_hours)
			{
				rowSubUnit.setTotal_sub_hours("" + (long) total_hours);
			}
			else
			{
				rowSubUnit.setTotal_sub_hours(String.format("%.2f", total_hours));
			}
			rowSubUnit.setUnit_title(cursor.getString(10));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return subUnitsList;
	}

	/**
	 * Reports whether any note has this local id.
	 */
	public boolean checkIdExists(String localid){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor dc =	db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + this.localid + "=?", selectionArgs(localid));
		boolean exists = dc.getCount() > 0;
		dc.close();
		return exists;
	}

	/**
	 * Same test as checkIdExists, run against images.localid.
	 */
	public boolean checkImageIdExists(String localid){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor dc =	db.rawQuery("SELECT * FROM " + TABLE_IMAGES + " WHERE " + this.localid + "=?", selectionArgs(localid));
		boolean exists = dc.getCount() > 0;
		dc.close();
		return exists;
	}

	/**
	 * Returns the first note matching either the local id or the server id. At least one row must
	 * match: on an empty result the first getInt throws CursorIndexOutOfBoundsException. When
	 * several rows match, the query does not fix which comes first.
	 */
	public Notes getNotebyId(Notes note){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		try
		{
			cursor	 =	db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE "+ localid + "=? OR "+this.id+"=?", selectionArgs(note.getLocalid(), note.getId()));
		}catch (Exception e)
		{
			if(note.getId() != null){
				cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + this.id + "=?", selectionArgs(note.getId()));
			}
			else{
				cursor = db.rawQuery("SELECT * FROM " + TABLE_NOTES + " WHERE " + this.localid + "=?", selectionArgs(note.getLocalid()));
			}
		}

		cursor.moveToFirst();
		Notes notes = new Notes();

			notes.setPrimary_key_id(cursor.getInt(0));
			notes.setId(cursor.getString(1));
			notes.setUserid(cursor.getString(2));
			notes.setUnitid(cursor.getString(3));
			notes.setSubunitid(cursor.getString(4));
			notes.setTitle(cursor.getString(5));
			notes.setDetails(cursor.getString(6));
			notes.setHours(cursor.getString(7));
			notes.setDate(cursor.getString(8));
			notes.setTaskid(Integer.parseInt(cursor.getString(9)));
			notes.setSitid(cursor.getString(10));
			notes.setLocation(cursor.getString(11));
			notes.setLocalid(cursor.getString(12));
			notes.setCreated_on(cursor.getString(13));
			notes.setUpdated_on(cursor.getString(14));
			notes.setAddedby(cursor.getString(15));
			notes.setNoti_count(cursor.getString(16));
			notes.setIs_delete(cursor.getString(17));
			notes.setUnix_updated_on(cursor.getLong(18));
			notes.setIsupdate(cursor.getString(19));
			notes.setLocal_time(cursor.getLong(20));
			notes.setStatus(cursor.getString(21));
			notes.setAssociatedJobNumbers(cursor.getString(22));
		cursor.close();
		db.close();
		return notes;
	}

	/**
	 * Throws if no unit has this id, because the cursor has no first row.
	 */
	public String getUniteTitle(String unitId){
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor =	db.rawQuery("SELECT "+title+" FROM " + TABLE_STANDARD_UNITS + " WHERE " + this.id + "=?", selectionArgs(unitId));
		cursor.moveToFirst();
		String unitTitle = cursor.getString(0);
		cursor.close();
		db.close();
		return unitTitle;
	}

	/**
	 * Sets is_read to 1 on every comment of the note, which removes them from
	 * getUnReadCommentCount.
	 */
	public void readComments(String noteId){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(this.is_read,1);
		db.update(TABLE_COMMENTS, values, this.noteid+"=?", selectionArgs(noteId));
		db.close();
	}

	/**
	 * Returns the single sub unit matching both ids, with hours totalled as in getSubUnites. The
	 * result does not depend on subUnitsList. With no matching row (a note of the "Other" unit, which
	 * has no sub unit) the sub unit comes back empty.
	 */
	public RowUnit.RowSubUnit getSubUnitesById(String unitId, String subunitId){

		List<RowUnit.RowSubUnit> subUnitsList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		// SQLite matches column names case-insensitively, so unitId here refers to the unitid
		// column.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STANDARD_SUB_UNITS +" WHERE unitId=? AND id=?", new String[]{unitId,subunitId}) ;
		RowUnit.RowSubUnit rowSubUnit = new RowUnit.RowSubUnit();
		if (cursor.moveToFirst()) {
			rowSubUnit.setId(cursor.getString(0));
			rowSubUnit.setUnitid(cursor.getString(1));
			rowSubUnit.setTitle(cursor.getString(2));
			rowSubUnit.setWebview(cursor.getString(3));
			rowSubUnit.setType(cursor.getString(4));
			rowSubUnit.setSubunitcode(cursor.getString(5));
			rowSubUnit.setSubtype(cursor.getString(6));
			rowSubUnit.setTotaltime(cursor.getString(7));
			rowSubUnit.setNotvisible(cursor.getString(8));
			double total_hours = 0;
			// Hours are parsed without a catch, as in getSubUnites, so one unparsable value throws
			// out of this method.
			Cursor hoursCursor = db.rawQuery("SELECT " + this.hours + " FROM " + TABLE_NOTES + " WHERE " + this.subunitid + "=?", selectionArgs(cursor.getString(0)));
			hoursCursor.moveToFirst();
			for (int j = 0; j < hoursCursor.getCount(); j++)
			{
				total_hours += Double.parseDouble(hoursCursor.getString(0));
				hoursCursor.moveToNext();
			}
			if(hoursCursor.getCount() > 0){
				subUnitsList.add(rowSubUnit);
			}
			hoursCursor.close();
			if (total_hours == (long) total_hours)
			{
				rowSubUnit.setTotal_sub_hours("" + (long) total_hours);
			}
			else
			{
				rowSubUnit.setTotal_sub_hours(String.format("%.2f", total_hours));
			}
			rowSubUnit.setUnit_title(cursor.getString(10));
		}

		cursor.close();
		db.close();
		return rowSubUnit;
	}

	/**
	 * Turns each argument into a bind string with String.valueOf: numbers become decimal text and
	 * null becomes the text "null". Example: selectionArgs(42, null) yields {"42", "null"}. SQL
	 * NULL therefore cannot be bound through this helper.
	 */
	private static String[] selectionArgs(Object... values)
	{
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++)
		{
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

}
