/*
 * Lists the notes of one subunit, or of a whole unit when no SUBUNITID extra is present, in the
 * reverse of the order the database returns. The list is reloaded and a new adapter built in every
 * onResume, so notes added in AddNotesActivity appear on return. Tapping a row opens
 * NotesDetailActivity with that note as JSON plus the unit and subunit extras; the add button
 * opens AddNotesActivity with the same extras and the SUBUNITID.
 */
package app.row.otagoelectrical.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.NotesAdapter;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.interfaces.RecyclerItemClickListener;
import app.row.otagoelectrical.model.Notes;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class NotesListActivity extends BaseActivity {

    RecyclerView mNotesRecyclerView;

    /**
     * Shared by getAllNotes and the tap handler; because the same reversed list is given to the
     * adapter, a tapped position indexes the right note.
     */
    List<Notes> notesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mNotesRecyclerView = findViewById(R.id.notesRecyclerView);
        mNotesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mNotesRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(NotesListActivity.this,NotesDetailActivity.class);
                // SUBUNITID is not passed on here; the detail screen decides from the note's own
                // subunit id instead.
                intent.putExtra("NOTE",new Gson().toJson(notesList.get(position)));
                intent.putExtra("SUBUNITNAME",getIntent().getStringExtra("SUBUNITNAME"));
                intent.putExtra("UNITNAME",getIntent().getStringExtra("UNITNAME"));
                intent.putExtra("UNITID",getIntent().getStringExtra("UNITID"));
                startActivity(intent);
            }
        }));

        findViewById(R.id.buttonAddNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesListActivity.this, AddNotesActivity.class);
                intent.putExtra("SUBUNITNAME",getIntent().getStringExtra("SUBUNITNAME"));
                intent.putExtra("UNITNAME",getIntent().getStringExtra("UNITNAME"));
                // Passed as received, so it may be empty or missing when this list is for a whole
                // unit.
                intent.putExtra("SUBUNITID",getIntent().getStringExtra("SUBUNITID"));
                intent.putExtra("UNITID",getIntent().getStringExtra("UNITID"));
                startActivity(intent);
            }
        });
    }

    private void getAllNotes() {
        DatabaseManage databaseManage = new DatabaseManage(this);
        // A missing or empty SUBUNITID selects the unit-wide query.
        if(TextUtils.isEmpty(getIntent().getStringExtra("SUBUNITID"))){
            notesList = databaseManage.getAllNotesByUnitId(getIntent().getStringExtra("UNITID"));
        }
        else {
            notesList = databaseManage.getAllNotes(getIntent().getStringExtra("SUBUNITID"));
        }
        // Reversing in place before the adapter is built keeps adapter positions and notesList
        // indexes the same.
        Collections.reverse(notesList);
        mNotesRecyclerView.setAdapter(new NotesAdapter(this,notesList, getIntent().getStringExtra("SUBUNITNAME")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAllNotes();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
