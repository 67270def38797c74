/*
 * Shows one note, received as JSON in the "NOTE" extra, with its unit title, comments, image
 * gallery and text fields. onCreate sets up the views once: a three-column image grid whose taps
 * open ImageGalleryActivity at the tapped position, the comment list, and an edit button that
 * sends the current note as JSON to AddNotesActivity. onResume reloads the note through
 * getNotebyId and refills the text fields and the gallery, so edits made elsewhere show on return.
 * The gallery tap handler reads imagesList, which only onResume assigns, and passes it on through
 * ImageGalleryActivity's static field.
 */
package app.row.otagoelectrical.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.CommentsAdapter;
import app.row.otagoelectrical.adapter.NotesGalleryAdapter;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.interfaces.RecyclerItemClickListener;
import app.row.otagoelectrical.model.Images;
import app.row.otagoelectrical.model.Notes;
import app.row.otagoelectrical.utils.SpacesItemDecoration;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotesDetailActivity extends AppCompatActivity {

    RecyclerView mGalleryRecyclerView, mCommentRecyclerView;
    List<Images> imagesList;
    TextView mTitleTextView;

    /**
     * Starts as the note decoded from the intent; onResume replaces it with what getNotebyId
     * returns, and the edit button serializes whichever value is current at the time of the tap.
     */
    Notes notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mTitleTextView = findViewById(R.id.textViewTitle);
        mTitleTextView.setText(new DatabaseManage(this).getUniteTitle(getIntent().getStringExtra("UNITID")));

        // Must run before the comment lines below and before onResume, since all of them read
        // notes.getId() or pass notes on.
        notes = new Gson().fromJson(getIntent().getStringExtra("NOTE"),Notes.class);
        mGalleryRecyclerView = findViewById(R.id.recyclerViewGallery);
        mGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mGalleryRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        mGalleryRecyclerView.setNestedScrollingEnabled(false);

        mGalleryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(NotesDetailActivity.this,ImageGalleryActivity.class);
                // The list is handed over through a static field rather than the intent; it is
                // whatever the last onResume loaded, and the tapped position picks the starting
                // image.
                ImageGalleryActivity.imagesList = imagesList;
                intent.putExtra("POSITION",position);
                startActivity(intent);
            }
        }));

        mCommentRecyclerView = findViewById(R.id.recyclerViewComments);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Comments are loaded only here, so unlike the fields and gallery they are not refreshed
        // in onResume.
        mCommentRecyclerView.setAdapter(new CommentsAdapter(new DatabaseManage(this).getAllComments(notes.getId())));
        mCommentRecyclerView.setNestedScrollingEnabled(false);

        // Runs after the comment list has been fetched for the adapter above, with the same note
        // id.
        new DatabaseManage(this).readComments(notes.getId());

        findViewById(R.id.textViewEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesDetailActivity.this, AddNotesActivity.class);
                // The names come straight from this screen's own intent, and HASEDIT true opens
                // the editor on the existing note rather than a new one.
                intent.putExtra("UNITNAME",getIntent().getStringExtra("UNITNAME"));
                intent.putExtra("SUBUNITNAME",getIntent().getStringExtra("SUBUNITNAME"));
                intent.putExtra("HASEDIT",true);
                intent.putExtra("NOTE",new Gson().toJson(notes));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow acts like the back button; the call still falls through to super for
            // its return value.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notes = new DatabaseManage(this).getNotebyId(notes);
        // TextUtils.isEmpty treats null and "" alike, so a note without a subunit shows its own
        // title in the subunit slot; otherwise the SUBUNITNAME extra is shown.
        if (TextUtils.isEmpty(notes.getSubunitid())) {
            ((TextView) findViewById(R.id.textViewSubUnitName)).setText(notes.getTitle());
        } else {
            ((TextView) findViewById(R.id.textViewSubUnitName)).setText(getIntent().getStringExtra("SUBUNITNAME"));
        }

        // Double quotes are stripped before parsing a year-month-day value, which is reformatted
        // as two-digit day, full month name in the default locale, a comma, then the year; if
        // parsing fails, the raw unstripped date is shown instead.
        try {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat targetFormat = new SimpleDateFormat("dd MMMM,yyyy");
            ((TextView) findViewById(R.id.textViewDate)).setText(Html.fromHtml("Date : <b>"+targetFormat.format(originalFormat.parse(notes.getDate().replaceAll("\"","")))));
        } catch (ParseException e) {
            ((TextView) findViewById(R.id.textViewDate)).setText(Html.fromHtml("Date : <b>" + notes.getDate()));
        }

        ((TextView) findViewById(R.id.textViewLocation)).setText("Location : " + notes.getLocation());
        ((TextView) findViewById(R.id.textViewHours)).setText("Hours : "+notes.getHours());
        ((TextView) findViewById(R.id.textViewStatus)).setText("Status : "+notes.getStatus());
        ((TextView) findViewById(R.id.textViewDescription)).setText(notes.getDetails());

        // Images are read again on every resume, and a new adapter is built for them each time.
        imagesList = new DatabaseManage(this).getAllImages(notes);

        mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList,false, null));
    }
}
