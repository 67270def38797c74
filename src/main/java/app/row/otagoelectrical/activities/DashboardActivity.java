/*
 * Serves as the home screen. onCreate wires four buttons through openOnClick to open their screens
 * and a fifth to logout, and onResume calls NoteSync.start with this activity. Logout drops the
 * stored user and empties the note database before it replaces the task with the sign-in screen.
 */
package app.row.otagoelectrical.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.utils.NoteSync;

/**
 * Home screen after sign-in: opens the other screens, logs out, and syncs with the server each
 * time it is shown.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // setContentView must run first, since openOnClick finds each button with findViewById,
        // which returns null before the layout is set.
        openOnClick(R.id.buttonStandardsUnits, StandardsUnitsActivity.class);
        openOnClick(R.id.buttonOverview, OverviewActivity.class);
        openOnClick(R.id.buttonAppointments, AppointmentsActivity.class);
        openOnClick(R.id.buttonSiteVisits, SiteVisitActivity.class);

        findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first display starts NoteSync as well as each
        // return from a child screen.
        NoteSync.start(this);
    }

    /**
     * screen is final so the anonymous listener can capture it; each tap starts a new instance of
     * that activity on top of this one.
     */
    private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, screen));
            }
        });
    }

    /**
     * Forgets the user and every stored note, then shows the sign-in screen as a new task.
     */
    private void logout() {
        // Putting null under "user" is how the signed-in user is dropped; the database is emptied
        // before sign-in opens, so the next user does not see the old notes.
        getSharedPreferencesHelper().putString("user", null);
        new DatabaseManage(this).clearDatabase();
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this and every other screen of the task, so
        // Back from sign-in cannot return here; finish() ends this instance as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
