package app.row.otagoelectrical.activities;

import android.os.Bundle;
import android.view.MenuItem;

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
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists units with their subunits, drawing from the local database and refreshing it from the
 * server each time the screen is created.
 */
public class StandardsUnitsActivity extends BaseActivity
{
    RecyclerView mStandardsUnitsRecyclerView;

    StandardUnitsExpandableListAdapter adapter;

    int length;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standards_units);
        //START: toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mStandardsUnitsRecyclerView = findViewById(R.id.standardsUnitsRecyclerView);
        mStandardsUnitsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //get all units and subunits list from the database
        DatabaseManage databaseManage = new DatabaseManage(StandardsUnitsActivity.this);
        // The unit count is taken once here, and onResume relies on it, so units saved later by
        // the server call do not change this value.
        length = databaseManage.getUnites().size();


        // The progress dialog is only shown when the local database has no units; with cached
        // units the list shows at once while the refresh runs in the background.
        if (length <= 0) {
            showProgressDialog();
        }
        getStandards();//call api to get units and subunits from the server
    }//END: onCreate(Bundle savedInstanceState)

    @Override
    protected void onResume()
    {
        super.onResume();
        // With an empty database this skips setup, and the adapter is built later from onResponse
        // once the server data has been saved.
        if (length > 0)
        {
            setUpRecyclerView();//setup recyclerview adapter
        }
    }

    /**
     * setup recyclerview adapter
     */
    private void setUpRecyclerView()
    {
        //get all units list from the database
        DatabaseManage databaseManage = new DatabaseManage(StandardsUnitsActivity.this);
        // Each call reads the units again and replaces the adapter, so expanded groups and scroll
        // position are lost whenever this runs.
        List<RowUnit> unites = databaseManage.getUnites();


        //setup recylerview adapter
        adapter = new StandardUnitsExpandableListAdapter(unites);
        mStandardsUnitsRecyclerView.setAdapter(adapter);

        //START: OnGroupClickListener for units list
        adapter.setOnGroupClickListener
            (
                    new OnGroupClickListener()
                    {
                        @Override
                        public boolean onGroupClick(int flatPos)
                        {
                            try
                            {
                                // A failed cast or null layout manager ends up in the catch below
                                // and only skips the scroll.
                                LinearLayoutManager layoutManager = (LinearLayoutManager) mStandardsUnitsRecyclerView.getLayoutManager();

                                //check first visible position of recyclerView
                                if (layoutManager.findFirstVisibleItemPosition() != flatPos)
                                {
                                    //if first visible position is not equal to item position then increase flatpos by 2 and scroll it
                                    mStandardsUnitsRecyclerView.scrollToPosition(flatPos+2);
                                }
                            }

                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // Returning false lets the adapter go on and expand or collapse the
                            // clicked group.
                            return false;
                        }
                    }
            );//END: OnGroupClickListener for units list

    }//END: setUpRecyclerView()

    /**
     * call api to get units and subunits from the server
     */
    private void getStandards()
    {
        JsonObject apiObject = new JsonObject();
        apiObject.addProperty("apifunction", "getUnitSubunits");//set api action to get unitsubunits list

        JsonObject dataObject = new JsonObject();
        // If no "user" string is stored, Gson returns null and user.getId() throws before any
        // request is sent.
        User user = new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class);
        dataObject.addProperty("userid", user.getId());//set userid to filter result for only that user

        JsonObject postObject = new JsonObject();
        postObject.add("api", apiObject);
        postObject.add("data", dataObject);

        // The timestamp is passed with every request along with the JSON body, which has the form
        // {"api":{...},"data":{...}}.
        EitRowApplication.getService().getDatas(Constants.getTimeStamp(), postObject).enqueue(
            new Callback<JsonObject>()
            {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {
                    try
                    {
                        // Any missing key or null body throws here, which the outer catch
                        // swallows, so nothing is saved and the list stays as it was.
                        JsonObject data = response.body().getAsJsonObject("data");
                        JsonArray unitsArray = data.getAsJsonArray("rowunit");
                        JsonArray subUnitsArray = data.getAsJsonArray("rowsubunit");

                        //save units and subunits to the data base
                        DatabaseManage databaseManage = new DatabaseManage(StandardsUnitsActivity.this);
                        // Every unit from the response is written to the database, and then every
                        // subunit; how existing rows are handled is decided by DatabaseManage.
                        for (int i = 0; i < unitsArray.size(); i++)
                        {
                            databaseManage.addUnits(new Gson().fromJson(unitsArray.get(i).getAsJsonObject(), RowUnit.class));
                        }

                        for (int i = 0; i < subUnitsArray.size(); i++)
                        {
                            databaseManage.addSubUnits(new Gson().fromJson(subUnitsArray.get(i).getAsJsonObject(), RowUnit.RowSubUnit.class));
                        }

                        try
                        {
                            // If no adapter has been set yet, getAdapter() returns null and this
                            // throws, and the catch then builds the list instead.
                            if (mStandardsUnitsRecyclerView.getAdapter().getItemCount() <= 0)
                            {
                                setUpRecyclerView();////setup recyclerview adapter
                            }
                        }

                        catch (Exception ignored)
                        {
                            setUpRecyclerView();////setup recyclerview adapter
                        }
                    }//END: try

                    catch (Exception ignored)
                    {
                    }

                    // This runs after both success and a swallowed parse error, so the dialog
                    // never stays open once a response arrives.
                    hideProgressDialog();//hide progress dialog once the server has answered
                }//END: onResponse()

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {
                    hideProgressDialog();//hide progress dialog once the request has failed
                }
            }
        );
    }//END: getStandards()

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //toolbar back button action
        if (item.getItemId() == android.R.id.home)
        {
            // The home button also reaches super, so the return value is whatever the base class
            // gives.
            onBackPressed();
        }//END: if (item.getItemId() == android.R.id.home)
        
        return super.onOptionsItemSelected(item);
    }

}//END: public class StandardsUnitsActivity extends BaseActivity
