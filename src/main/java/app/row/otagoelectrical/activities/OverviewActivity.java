/*
 * Fetches units and subunits from the server, stores each one through DatabaseManage, and shows a
 * single expandable entry, "Saved Notes", whose children are all stored subunits. When the
 * database already holds units, onResume builds the list at once from local data; otherwise a
 * progress dialog is shown and the network callback builds it. Every path through the callback
 * hides the dialog. The request is sent on each creation of the screen, whether or not data is
 * already stored.
 */
package app.row.otagoelectrical.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.StandardUnitsExpandableListAdapter;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.model.RowUnit;
import app.row.otagoelectrical.model.User;
import app.row.otagoelectrical.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverviewActivity extends BaseActivity {
    RecyclerView mOverviewRecyclerView;
    /**
     * Empty means the list has not been built yet; setUpRecyclerView clears and refills it, so
     * repeated calls do not duplicate entries.
     */
    List<RowUnit> overViewList = new ArrayList<>();
    /**
     * One expandable entry is built for each string here, so this single name gives a single
     * entry.
     */
    String[] overviews = new String[]{"Saved Notes"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mOverviewRecyclerView = findViewById(R.id.overviewRecyclerView);
        mOverviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog only appears when nothing is stored yet, because in that case there is
        // nothing to show until the server answers.
        if (new DatabaseManage(this).getUnites().size() <= 0)
            showProgressDialog();
        getStandards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (new DatabaseManage(this).getUnites().size() > 0)
            setUpRecyclerView();

    }

    private void getStandards(){
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "getUnitSubunits");

        JsonObject data = new JsonObject();
        // Requires a saved "user" preference holding a User as JSON; its id identifies whose units
        // are requested.
        data.addProperty("userid", new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class).getId());

        JsonObject jsonBody = new JsonObject();
        jsonBody.add("api", api);
        jsonBody.add("data", data);

        EitRowApplication.getService().getDatas(Constants.getTimeStamp(), jsonBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An error status has no body, and a refusal no data object: both end as a failure does.
                JsonObject object = response.body() == null ? null : response.body().getAsJsonObject("data");
                if (object == null) {
                    hideProgressDialog();
                    return;
                }
                // Each element of the two arrays is converted to RowUnit or RowSubUnit and stored
                // with one addUnits or addSubUnits call per element.
                JsonArray rowunit = object.getAsJsonArray("rowunit");
                JsonArray rowsubunit = object.getAsJsonArray("rowsubunit");
                DatabaseManage databaseManage = new DatabaseManage(OverviewActivity.this);
                for (int i = 0; i < rowunit.size(); i++) {
                    databaseManage.addUnits(new Gson().fromJson(rowunit.get(i).getAsJsonObject(), RowUnit.class));
                }

                for (int i = 0; i < rowsubunit.size(); i++) {
                    databaseManage.addSubUnits(new Gson().fromJson(rowsubunit.get(i).getAsJsonObject(), RowUnit.RowSubUnit.class));
                }
                // Skipped when onResume already built the list from stored data, so in that case
                // subunits stored by this response appear only when the list is next rebuilt.
                if (overViewList.size() <= 0)
                    setUpRecyclerView();
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    private void setUpRecyclerView(){
        overViewList.clear();
        for (String name : overviews) {
            // Each entry gets empty strings in the other fields and the full subunit list read
            // fresh from the database.
            overViewList.add(new RowUnit("", name, "", "", "", new DatabaseManage(OverviewActivity.this).getSubUnites()));
        }
        mOverviewRecyclerView.setAdapter(new StandardUnitsExpandableListAdapter(overViewList));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
