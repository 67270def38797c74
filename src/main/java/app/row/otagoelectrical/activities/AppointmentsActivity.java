/*
 * Loads the signed-in user's events from the server and lists them, letting the user expand one
 * row's description at a time. getEvents sends {api:{apifunction:"getevents"}, data:{userid,
 * modules:{}}} while a progress dialog is shown. The "events" array in the reply is parsed into
 * Events for AppointmentAdapter. An empty list or a parse error shows the no-appointments text,
 * while a network failure only hides the progress dialog. Row taps are tracked through mView, the
 * currently expanded row.
 */
package app.row.otagoelectrical.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.AppointmentAdapter;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.interfaces.RecyclerItemClickListener;
import app.row.otagoelectrical.model.Events;
import app.row.otagoelectrical.model.User;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentsActivity extends BaseActivity {

    RecyclerView mAppointmentsRecyclerView;
    /**
     * The row whose description is open, or null when none is open.
     */
    View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mAppointmentsRecyclerView = findViewById(R.id.recyclerViewAppointments);
        mAppointmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAppointmentsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any previously opened row is always collapsed first, so at most one description
                // is open.
                if (mView != null) {
                    mView.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                    mView.findViewById(R.id.imageViewArrow).setRotation(0);
                }

                // Tapping a new row toggles it and remembers it; tapping the same row again leaves
                // it collapsed and clears mView. For example: tap A and A opens (mView=A); tap B
                // and A closes, B opens (mView=B); tap B again and B closes (mView=null).
                if (mView != view) {
                    if (view.findViewById(R.id.layoutEventDescription).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                        view.findViewById(R.id.imageViewArrow).setRotation(0);

                    } else {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.imageViewArrow).setRotation(90);

                    }
                    mView = view;
                } else {
                    mView = null;
                }
            }
        }));

        getEvents();
    }

    private void getEvents() {
        showProgressDialog();
        JsonObject object = new JsonObject();
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "getevents");
        JsonObject data = new JsonObject();
        // The user id comes from the JSON stored under "user" in shared preferences.
        data.addProperty("userid", new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class).getId());
        data.add("modules", new JsonObject());
        object.add("api", api);
        object.add("data", data);

        EitRowApplication.getService().getEvents(object).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The progress dialog is hidden in both callbacks, so it never stays up after the
                // call ends.
                hideProgressDialog();
                try {
                    // A null body or a missing "events" key throws here, and the catch below shows
                    // the empty-state text instead.
                    JsonArray eventArray = response.body().getAsJsonObject().getAsJsonArray("events");
                    List<Events> eventsList = new Gson().fromJson(eventArray, new TypeToken<ArrayList<Events>>() {
                    }.getType());
                    mAppointmentsRecyclerView.setAdapter(new AppointmentAdapter(eventsList));
                    if (eventsList.size() <= 0) {
                        findViewById(R.id.textVIewNoAppointments).setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    findViewById(R.id.textVIewNoAppointments).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the empty-state text is not shown, so the list simply stays blank.
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
