/*
 * Shows units as expandable groups with their subunits as child rows, using the
 * ExpandableRecyclerViewAdapter library to flatten groups and children into one list. Each group
 * is handled as a RowUnit and each child as one of its RowSubUnit entries. The group row's root
 * view stays visible only for the unit titled "Other", and clicking it opens the notes screen for
 * the whole unit; clicking a child row opens the notes screen for one subunit. Both click paths
 * pass ids and names to NotesListActivity as intent extras, using a context captured when a group
 * row is created.
 */
package app.row.otagoelectrical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.activities.NotesListActivity;
import app.row.otagoelectrical.model.RowUnit;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class StandardUnitsExpandableListAdapter extends ExpandableRecyclerViewAdapter<StandardUnitsExpandableListAdapter.MainViewHolder, StandardUnitsExpandableListAdapter.SubViewHolder>
{
    List<ExpandableGroup> mGroups;
    /**
     * Taken from the parent when a group view holder is created and used by both click listeners
     * to start activities; it is not set until a group row has been created.
     */
    private Context context;

    public StandardUnitsExpandableListAdapter(List<? extends ExpandableGroup> units)
    {
        super(units);
        // Keeps the same list under the base ExpandableGroup type; the cast is unchecked and
        // copies nothing.
        mGroups = (List<ExpandableGroup>) units;


    }

    @Override
    public MainViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType)
    {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_standard_unit_main, parent, false);
        return new MainViewHolder(view);

    }

    @Override
    public SubViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_standard_unit_sub, parent, false);
        return new SubViewHolder(view);

    }

    @Override
    public void onBindChildViewHolder(SubViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex)
    {
        // Each group is assumed to be a RowUnit; anything else fails on the cast.
        RowUnit.RowSubUnit rowSubUnit = ((RowUnit) group).getRowSubUnits().get(childIndex);
        // Title and hours come from the subunit at childIndex within this group's subunit list.
        holder.mTitleTextView.setText(rowSubUnit.getTitle());
        holder.mTimeTextView.setText(rowSubUnit.getTotal_sub_hours());

        holder.root.setOnClickListener
        (
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(context, NotesListActivity.class);//open notes list for this subunit
                        // The extras carry the subunit's id and title, the unit id stored on the
                        // subunit, and the group's title as the unit name.
                        intent.putExtra("SUBUNITID", rowSubUnit.getId());
                        intent.putExtra("SUBUNITNAME", rowSubUnit.getTitle());
                        intent.putExtra("UNITID", rowSubUnit.getUnitid());
                        intent.putExtra("UNITNAME", group.getTitle());
                        context.startActivity(intent);
                    }
                }
        );
    }

    @Override
    public void onBindGroupViewHolder(MainViewHolder holder, int flatPosition, ExpandableGroup group)
    {

        final RowUnit rowUnit = (RowUnit) group;
        holder.mTitleTextView.setText(rowUnit.getTitle());
        // A null total throws here. If either total is empty, the hours text is cleared.
        if (!rowUnit.getTotal_hours().isEmpty() && !rowUnit.getTotaltime().isEmpty())
        {
            // For example, a total_hours of 12 and a totaltime of 40 give 12/40.
            holder.mTotalHoursTextView.setText(rowUnit.getTotal_hours() + "/" + rowUnit.getTotaltime());
        }
        else
        {
            holder.mTotalHoursTextView.setText("");
        }

        holder.root.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The match ignores case, so "other" or "OTHER" also opens the unit-level
                        // notes list; clicks on any other group's root do nothing here.
                        if (rowUnit.getTitle().equalsIgnoreCase("Other"))
                        {
                            Intent intent = new Intent(context, NotesListActivity.class);//open notes list for the "Other" unit
                            // Subunit extras are sent as empty strings because this path has no
                            // subunit.
                            intent.putExtra("SUBUNITID","");
                            intent.putExtra("SUBUNITNAME","");
                            intent.putExtra("UNITID",rowUnit.getId());
                            intent.putExtra("UNITNAME",rowUnit.getTitle());
                            context.startActivity(intent);
                        }
                    }
                }
        );

        // Visibility is set on both branches because holders are recycled, so a reused row never
        // keeps the previous unit's visibility.
        if(rowUnit.getTitle().equalsIgnoreCase("Other"))
        {
            holder.root.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.root.setVisibility(View.GONE);
        }
    }

    /**
     * View holder for a group ({@link RowUnit}) of children {@link RowUnit.RowSubUnit} objects being rendered in a
     * {@link ExpandableRecyclerViewAdapter}.
     */
    public class MainViewHolder extends GroupViewHolder {
        private TextView mTitleTextView;
        private TextView mTotalHoursTextView;
        View root;

        /**
         * Main UI view controller
         *
         * @param itemView the group row view
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.textViewTitle);
            mTotalHoursTextView = itemView.findViewById(R.id.textViewTotalHours);
            // root is the view, found by id, whose visibility and click listener the group bind
            // sets.
            root = itemView.findViewById(R.id.root);

        }
    }//END: public class MainViewHolder extends GroupViewHolder




    public class SubViewHolder extends ChildViewHolder {

        private TextView mTitleTextView;
        private TextView mTimeTextView;
        View root;



        /**
         * Sub UI view controller
         *
         * @param itemView the child row view
         */
        public SubViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.textViewTitle);
            mTimeTextView = itemView.findViewById(R.id.textViewTime);
            // root receives the click listener that opens the notes list for this subunit.
            root = itemView.findViewById(R.id.root);
        }

    }//END: public class SubViewHolder extends ChildViewHolder




}//END: public class StandardUnitsExpandableListAdapter extends ExpandableRecyclerViewAdapter<StandardUnitsExpandableListAdapter.MainViewHolder, StandardUnitsExpandableListAdapter.SubViewHolder>
