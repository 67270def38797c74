/*
 * Requests the logged-in user's site visit events from the server and shows them in a list whose
 * rows expand to reveal a description. mView holds the one row left open, so opening another row
 * first collapses it, keeping at most one open at a time. The progress dialog is shown before the
 * request and hidden on success and on failure. A not-found message appears when the events array
 * is empty, absent, or cannot be read.
 */
package app.row.otagoelectrical.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.SiteVisitAdapter;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.interfaces.RecyclerItemClickListener;
import app.row.otagoelectrical.model.SiteVisit;
import app.row.otagoelectrical.model.User;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiteVisitActivity extends BaseActivity {
    RecyclerView mSiteVisitRecyclerView;
    private List<SiteVisit> siteVisitList;
    /**
     * The row view last opened, or null when none is open; rows are compared as views, not by
     * position.
     */
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        setTitle("");

        mSiteVisitRecyclerView = findViewById(R.id.recyclerViewSiteVisit);
        mSiteVisitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSiteVisitRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Collapsing the remembered row first is what keeps at most one row open.
                if (mView != null){
                    mView.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                    mView.findViewById(R.id.imageViewArrow).setRotation(0);
                }

                // Example: tapping row A opens it and remembers A; tapping B closes A, opens B and
                // remembers B; tapping B again only closes it (done above) and clears mView.
                if (mView != view){
                    if (view.findViewById(R.id.layoutEventDescription).getVisibility() == View.VISIBLE){
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                        view.findViewById(R.id.imageViewArrow).setRotation(0);
                    }
                    else {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.imageViewArrow).setRotation(90);
                    }
                    mView = view;
                }
                else {
                    mView = null;
                }
            }
        }));
        getSiteVisit();

    }

    private void getSiteVisit() {
        showProgressDialog();
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "getsitevisit");

        JsonObject data = new JsonObject();
        data.addProperty("userid", new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class).getId());

        JsonObject jsonBody = new JsonObject();
        jsonBody.add("api", api);
        jsonBody.add("data", data);

        EitRowApplication.getService().getEvents(jsonBody).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Hidden before parsing so the dialog closes even if reading the body throws.
                hideProgressDialog();
                try {
                    // A TypeToken supplies the generic List type Gson needs; a null body or a
                    // missing object throws, which the catch below turns into the not-found
                    // message.
                    siteVisitList = new Gson().fromJson(response.body().getAsJsonObject().getAsJsonArray("events"), new TypeToken<List<SiteVisit>>() {
                    }.getType());
                    // The adapter is set even for an empty or null list, before the empty check.
                    mSiteVisitRecyclerView.setAdapter(new SiteVisitAdapter(siteVisitList));
                    if (siteVisitList == null || siteVisitList.size() == 0){
                        findViewById(R.id.textviewSiteVisitNotFound).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    findViewById(R.id.textviewSiteVisitNotFound).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure only the dialog is hidden; the not-found message stays hidden and the
                // list stays empty.
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
