/*
 * Lets the user create or edit a note for a unit and subunit, attach picked images, and write the
 * note and its image changes to the local database. onCreate picks edit mode when the intent has
 * "HASEDIT", reading the note from the "NOTE" JSON extra and its images from the database.
 * Otherwise it runs in add mode, taking unit and subunit ids from extras and setting the date to
 * today. Picking images appends to imagesList, and removing one moves it to mRemovedimagesList.
 * Neither list touches the database until save() passes validation, after which the activity
 * finishes. The date field is filled through the deprecated showDialog/onCreateDialog pair using
 * dialog id 999.
 */
package app.row.otagoelectrical.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.NotesGalleryAdapter;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.interfaces.ItemRemoveListener;
import app.row.otagoelectrical.model.Images;
import app.row.otagoelectrical.model.Notes;
import app.row.otagoelectrical.model.RowUnit;
import app.row.otagoelectrical.model.User;
import app.row.otagoelectrical.utils.Constants;
import app.row.otagoelectrical.utils.SpacesItemDecoration;

import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddNotesActivity extends BaseActivity implements ItemRemoveListener {

    EditText mDateEditText;
    EditText mLocationEditText;
    EditText mHoursEditText;
    EditText mDetailEditText;
    EditText mTitleEditText;
    EditText mAssociatedJobNumberEditText;
    RecyclerView mGalleryRecyclerView;
    TextView mTitleTextView;
    TextView mInfoTextView;
    AppCompatTextView mUnitTextView;
    AppCompatTextView mSubUnitTextView;
    /**
     * Set to this activity in onCreate and handed to every NotesGalleryAdapter built here, so a
     * remove tap in the gallery reaches onRemoveItem.
     */
    ItemRemoveListener listener;
    List<RowUnit> rowUnitList;
    /**
     * In edit mode this keeps the existing note's id and localid, which save() reuses. In add mode
     * it starts empty and save() gives it a fresh localid.
     */
    Notes notes;
    /**
     * In edit mode unitid and subunitid come from the loaded note, in add mode from the
     * "UNITID"/"SUBUNITID" extras. They are written into the note on save and used to look up
     * subUnit.
     */
    String unitid;
    String subunitid;

    /**
     * Looked up once in onCreate; showMoreInfoDialog reads its webview text.
     */
    RowUnit.RowSubUnit subUnit;

    /**
     * Given to ImagePicker when starting it and checked again in onActivityResult to recognise the
     * picker's result.
     */
    private int REQUEST_CODE_PICKER = 200;

    /*
     All the image objects that added to Gallery
     */
    private List<Images> imagesList = new ArrayList<>();

    /*
    All the images that going to delete from gallery
     */
    private List<Images> mRemovedimagesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mDateEditText = findViewById(R.id.editTextDate);
        mLocationEditText = findViewById(R.id.editTextLocation);
        mHoursEditText = findViewById(R.id.editTextHours);
        mDetailEditText = findViewById(R.id.editTextDetails);
        mTitleEditText = findViewById(R.id.editTextTitle);
        mAssociatedJobNumberEditText = findViewById(R.id.editTextAssociatedJobNumber);

        mTitleTextView = findViewById(R.id.textViewTitle);
        mUnitTextView = findViewById(R.id.textViewUnitName);
        mSubUnitTextView = findViewById(R.id.textViewSubUnitName);
        mInfoTextView = findViewById(R.id.textViewInfo);

        mGalleryRecyclerView = findViewById(R.id.recyclerViewGallery);
        mGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mGalleryRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        mGalleryRecyclerView.setNestedScrollingEnabled(false);
        listener = this;


        if (getIntent().hasExtra("HASEDIT")) {//Initialization in case its coming to edit notes.
            mTitleTextView.setText("Edit Note");
            notes = new Gson().fromJson(getIntent().getStringExtra("NOTE"), Notes.class);
            mTitleEditText.setText(notes.getTitle());
            // Removes any literal double-quote characters from the stored date before showing it,
            // because save() writes the field's text back unchanged.
            mDateEditText.setText(notes.getDate().replaceAll("\"", ""));
            mLocationEditText.setText(notes.getLocation());
            mHoursEditText.setText(notes.getHours());
            mDetailEditText.setText(notes.getDetails());
            mAssociatedJobNumberEditText.setText(notes.getAssociatedJobNumbers());
            // Images already stored for this note have an imageid or localid, so the loop in
            // save() skips them rather than inserting them again.
            imagesList = new DatabaseManage(this).getAllImages(notes);
            mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, true, listener));
            unitid = notes.getUnitid();
            subunitid = notes.getSubunitid();
        } else {//we are adding a new note
            notes = new Notes();
            unitid = getIntent().getStringExtra("UNITID");
            subunitid = getIntent().getStringExtra("SUBUNITID");
            // Uses the same yyyy-MM-dd pattern as the date picker listener, so both paths produce
            // one format.
            mDateEditText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }


        //initializing unit and subnit info
        subUnit = new DatabaseManage(this).getSubUnitesById(unitid, subunitid);
        // The names shown come from intent extras in both modes, not from subUnit.
        mUnitTextView.setText(getIntent().getStringExtra("UNITNAME"));
        mSubUnitTextView.setText(getIntent().getStringExtra("SUBUNITNAME"));

        /*Show date picker*/
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // 999 is the only id onCreateDialog turns into a date picker.
                showDialog(999);
            }
        });


        /*Attech image click*/
        findViewById(R.id.buttonAttach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pick allows up to 10 images and the camera. onActivityResult appends the
                // results to imagesList, so repeated picks add up.
                ImagePicker.with(AddNotesActivity.this)
                        .setFolderMode(true)
                        .setFolderTitle("Folder")
                        .setMultipleMode(true)
                        .setMaxSize(10)
                        .setLimitMessage("You can select up to 10 images")
                        .setShowCamera(true)
                        .setShowNumberIndicator(true)
                        .setRequestCode(REQUEST_CODE_PICKER)
                        .start();
            }
        });

        /*Save Note click*/
        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        /*Info click*/
        findViewById(R.id.textViewMoreInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreInfoDialog();
            }
        });

    }

    /*
      MoreInfo dialog
     */
    private void showMoreInfoDialog() {
        // The dialog has no title and a transparent background, and is stretched to full width
        // after its content is set. It shows the unit and subunit names plus the subunit's webview
        // text as plain text.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_more_info);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        AppCompatTextView unitTextView = dialog.findViewById(R.id.textViewUnitName);
        unitTextView.setText(getIntent().getStringExtra("UNITNAME"));

        AppCompatTextView subUnitTextView = dialog.findViewById(R.id.textViewSubUnitName);
        subUnitTextView.setText(getIntent().getStringExtra("SUBUNITNAME"));

        AppCompatTextView webViewTextView = dialog.findViewById(R.id.textViewMoreInfo);
        webViewTextView.setText(subUnit.getWebview());

        dialog.findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing unless isValidFields passes. It fills the note from the form, stores it,
     * inserts only newly picked images, then records and deletes removed images before closing.
     */
    private void save() {
        if (isValidFields()) {

            // The signed-in user is read from the JSON stored under "user" in shared preferences;
            // its id is stamped on the note and on each new image.
            User currentUser = new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class);

            notes.setUserid(currentUser.getId());
            notes.setTaskid(0);
            notes.setUnitid(unitid);
            notes.setDetails(mDetailEditText.getText().toString());
            notes.setSubunitid(subunitid);
            notes.setTitle(mTitleEditText.getText().toString());
            notes.setLocation(mLocationEditText.getText().toString());
            notes.setNoti_count("0");
            notes.setDate(mDateEditText.getText().toString());
            notes.setHours(mHoursEditText.getText().toString());

            // Only add mode gets a new localid; edit mode keeps the existing one so images already
            // linked to it stay linked. The loop retries until Constants.randomId returns non-null
            // and keeps spinning for as long as it returns null.
            if (!getIntent().hasExtra("HASEDIT")) {
                do {
                    String localid = Constants.randomId(this);
                    if (localid != null) {
                        notes.setLocalid(localid);
                        break;
                    }
                } while (true);
            }
            // The note's local time is refreshed on every save, in both modes.
            notes.setLocal_time(Constants.getTimeStamp());
            notes.setIsupdate("1");
            notes.setAssociatedJobNumbers(mAssociatedJobNumberEditText.getText().toString());

            DatabaseManage manage = new DatabaseManage(this);

            /*Adding notes to local database*/
            manage.addNotes(notes);

            /*Adding images to local database*/
            for (int i = 0; i < imagesList.size(); i++) {
                /*This check is helpful, if the note is coming for the edit, and new images added to the note.
                At that point there will be exsisitng images that allready added to the database that is having
                image id. So we can skip them and only add the local saved images to database*/

                if (imagesList.get(i).getImageid() == null && imagesList.get(i).getLocalid() == null) {

                    // Only images with neither imageid nor localid reach this point, meaning picks
                    // made in this session. noteid is set only in edit mode; in add mode the image
                    // is tied to the note through localnoteid alone.
                    Images images = new Images();
                    images.setFile(imagesList.get(i).getFile());
                    images.setNoteid(getIntent().hasExtra("HASEDIT") ? notes.getId() : null);
                    images.setLocalnoteid(notes.getLocalid());
                    images.setUserid(currentUser.getId());
                    // Same retry pattern as the note's localid, using the image id generator.
                    do {
                        String localid = Constants.randomIdImage(this);
                        if (localid != null) {
                            images.setLocalid(localid);
                            break;
                        }
                    } while (true);
                    images.setUnix_updated_on(Constants.getTimeStamp() + "");
                    images.setIsupdate("1");
                    manage.addImages(images);
                }
            }

            /*Recording the images that user removed from the gallery for deletion
            and removing them from the local database*/
            for (int i = 0; i < mRemovedimagesList.size(); i++) {
                // Each removed image is first recorded for deletion, then removed from the local
                // image table, in that order.
                manage.addImagesForDelete(mRemovedimagesList.get(i));
                manage.deleteImage(mRemovedimagesList.get(i));
            }
            Toast.makeText(this, "Saving...", Toast.LENGTH_SHORT).show();
            // Finishes right after the writes above, so the user returns to the previous screen.
            finish();
        }
    }

    /*Choosing Date from DatePicker*/
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog, opened on today's date; any other id returns null.
        switch (id) {
            case 999:
                final Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so it
                // is passed through unchanged.
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, myDateListener, mYear, mMonth, mDay);
        }
        return null;

    }

    /*Get event when date picker dialog completed*/
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The picked month is zero-based like Calendar's, so it is set directly. For example
            // month 2 and day 5 format as "03" and "05" in the yyyy-MM-dd text.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.YEAR, year);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mDateEditText.setText(sdf.format(myCalendar.getTime()));
            // Clears the "Please select a date" error that isValidFields may have set.
            mDateEditText.setError(null);
        }
    };

    /*When ImagePicker complte getting result*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picked file path is decoded into a sampled bitmap and base64-encoded into the
        // Images file field. Then the gallery adapter is rebuilt over the grown list.
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, data, REQUEST_CODE_PICKER)) {
            ArrayList<Image> images = ImagePicker.getImages(data);
            for (int i = 0; i < images.size(); i++) {
                Images pickedImage = new Images();
                pickedImage.setFile(Constants.base64Encode(Constants.decodeSampledBitmapFromResource(images.get(i).getPath())));
                imagesList.add(pickedImage);
            }
            mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, true, listener));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks date, location, hours and details in that order; the first empty one gets an error
     * and focus and stops the save. Title and job number are never checked, and hours only needs
     * to be non-empty.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(mDateEditText.getText().toString())) {
            mDateEditText.setError("Please select a date");
            mDateEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mLocationEditText.getText().toString())) {
            mLocationEditText.setError("Please enter location");
            mLocationEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mHoursEditText.getText().toString())) {
            mHoursEditText.setError("Please enter valid hours");
            mHoursEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mDetailEditText.getText().toString())) {
            mDetailEditText.setError("Please enter details");
            mDetailEditText.requestFocus();
            return false;
        }
        return true;
    }

    /*
    Remove image from the gallery
     */
    @Override
    public void onRemoveItem(int position) {
        // The entry is moved to mRemovedimagesList before it is dropped from imagesList, and the
        // adapter is rebuilt so positions match the shortened list.
        mRemovedimagesList.add(imagesList.get(position));
        imagesList.remove(position);
        mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, true, listener));
    }
}
