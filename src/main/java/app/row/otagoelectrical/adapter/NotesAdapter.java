package app.row.otagoelectrical.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.database.DatabaseManage;
import app.row.otagoelectrical.model.Notes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows notes for one subunit. Each row shows a title, date, status and unread comment count, and
 * assessed notes get a green row.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder>
{
    List<Notes> notesList;
    Context context;
    String subUnitName;

    public NotesAdapter(Context context, List<Notes> notesList, String subUnitName)
    {
        this.notesList = notesList;
        this.context = context;
        this.subUnitName = subUnitName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        //START: inflating note list item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notes, parent, false);
        return new ViewHolder(view);
        //END: inflating note list item layout
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) //binds data to an individual row
    {
        //START: holder stuff
        holder.mTitle.setText(TextUtils.isEmpty(notesList.get(position).getTitle())?subUnitName:notesList.get(position).getTitle());
        //*START: set unread comment count to it's textView
        int count = new DatabaseManage(context).getUnReadCommentCount(notesList.get(position).getId());
        holder.mCommentCount.setText(" "+count+" ");
        //*END: set unread comment count to it's textView

        String status =notesList.get(position).getStatus();
        // A null status becomes "", so the comparison below never sees null and the row ends up
        // transparent.
        status=(status!=null)?status.trim():"";
        holder.textViewStatus.setText(status);

        if(status.equalsIgnoreCase("assessed"))
        {
            // Both branches set the background, so recycled rows never keep the green of an
            // earlier assessed note.
            holder.root.setBackgroundColor(ContextCompat.getColor(context,R.color.green));
        }
        else
        {
            holder.root.setBackgroundColor(Color.TRANSPARENT);//for default color
        }

        // The count text is hidden when it is zero and visible otherwise, so a recycled view
        // always matches its current note.
        if(count==0)
        {
            holder.mCommentCount.setVisibility(View.GONE);
        }
        else
        {
            holder.mCommentCount.setVisibility(View.VISIBLE);
        }

        try
        {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");

            // Double quotes are removed first, so a value such as "\"2021-03-04\"" is shown as "04
            // Mar, 2021".
            String dateInString = notesList.get(position).getDate().replaceAll("\"","");
            Date date = inputFormat.parse(dateInString);

            holder.mDate.setText(outputFormat.format(date));
        }

        catch (Exception e)
        {
            // A missing or other date shows no date, not a recycled row's.
            holder.mDate.setText("");
        }
        //END: holder stuff
    }

    @Override
    public int getItemCount()
    {
        return notesList.size();//returns total count of list of notes
    }

    //START: An inner class ViewHolder for getting view object of list_item_notes layout
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView mTitle, mDate, mCommentCount, textViewStatus;
        LinearLayout root;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mTitle = itemView.findViewById(R.id.textViewTitle);
            mDate = itemView.findViewById(R.id.textViewDate);
            mCommentCount = itemView.findViewById(R.id.textViewCommentCount);
            root = itemView.findViewById(R.id.root);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);
        }
    }//END: An inner class ViewHolder for getting view object of list_item_notes layout

}//END: public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder>
