/*
 * Drives a two-level expandable list in which each parent row is bound from a RowUnit and each
 * child row from a RowUnit.RowSubUnit. The library calls the two create methods to inflate one of
 * two layouts, then the two bind methods to fill those holders. Tapping a row opens
 * NotesListActivity with four string extras naming the unit and sub-unit. A parent row's root view
 * is visible only when the unit's title is "Other" (case ignored) and is set to GONE for every
 * other title; the stored context builds and starts those intents.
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

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

public class StandardsUnitsAdapter extends ExpandableRecyclerAdapter<StandardsUnitsAdapter.MainViewHolder, StandardsUnitsAdapter.SubViewHolder> {

    private LayoutInflater mInflator;
    Context context;

    /**
     * The bind methods cast parent items to RowUnit and child items to RowUnit.RowSubUnit, so this
     * list must hold only those types or binding throws ClassCastException.
     */
    public StandardsUnitsAdapter(Context context, List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mInflator = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public MainViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = mInflator.inflate(R.layout.list_item_standard_unit_main, viewGroup, false);
        return new MainViewHolder(view);
    }

    @Override
    public SubViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = mInflator.inflate(R.layout.list_item_standard_unit_sub, viewGroup, false);
        return new SubViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(MainViewHolder mainViewHolder, final int position, ParentListItem parentListItem) {
        final RowUnit rowUnit = (RowUnit) parentListItem;
        mainViewHolder.mTitleTextView.setText(rowUnit.getTitle());
        mainViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an "Other" parent opens notes on its own, with empty sub-unit id and name
                // because no sub-unit is involved; tapping any other parent does nothing here.
                if (rowUnit.getTitle().equalsIgnoreCase("Other")) {
                    Intent notesList = new Intent(context, NotesListActivity.class);
                    notesList.putExtra("SUBUNITID", "");
                    notesList.putExtra("SUBUNITNAME", "");
                    notesList.putExtra("UNITID", rowUnit.getId());
                    notesList.putExtra("UNITNAME", rowUnit.getTitle());
                    context.startActivity(notesList);
                }
            }
        });

        // Visibility is set on every bind because holders are recycled; without the else branch, a
        // holder last used for "Other" would stay visible when rebound to another unit.
        if (rowUnit.getTitle().equalsIgnoreCase("Other")) {
            mainViewHolder.root.setVisibility(View.VISIBLE);
        } else mainViewHolder.root.setVisibility(View.GONE);

    }

    @Override
    public void onBindChildViewHolder(SubViewHolder subViewHolder, final int position, Object childListItem) {
        final RowUnit.RowSubUnit rowSubUnit = (RowUnit.RowSubUnit) childListItem;
        subViewHolder.mTitleTextView.setText(rowSubUnit.getTitle());
        // Shows the sub-unit's hours over its total, so values 3 and 10 display as "3/10".
        subViewHolder.mTimeTextView.setText(rowSubUnit.getTotal_sub_hours() + "/" + rowSubUnit.getTotaltime());
        subViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent unit's id and title come from the sub-unit's own fields, not from the
                // enclosing RowUnit.
                Intent notesList = new Intent(context, NotesListActivity.class);
                notesList.putExtra("SUBUNITID", rowSubUnit.getId());
                notesList.putExtra("SUBUNITNAME", rowSubUnit.getTitle());
                notesList.putExtra("UNITID", rowSubUnit.getUnitid());
                notesList.putExtra("UNITNAME", rowSubUnit.getUnit_title());
                context.startActivity(notesList);
            }
        });
    }

    /**
     * Holds the parent row's title text and its root view, which is the view that takes the click
     * listener and visibility changes.
     */
    public class MainViewHolder extends ParentViewHolder {

        private TextView mTitleTextView;
        View root;

        public MainViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.textViewTitle);
            root = itemView.findViewById(R.id.root);

        }
    }

    /**
     * Holds the child row's title, hours text and root view; the ids are looked up in the sub-row
     * layout.
     */
    public class SubViewHolder extends ChildViewHolder {

        private TextView mTitleTextView, mTimeTextView;
        View root;

        public SubViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.textViewTitle);
            mTimeTextView = itemView.findViewById(R.id.textViewTime);
            root = itemView.findViewById(R.id.root);

        }
    }
}
