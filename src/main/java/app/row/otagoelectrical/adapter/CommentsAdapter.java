package app.row.otagoelectrical.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.model.Comments;
import app.row.otagoelectrical.utils.Constants;

import java.util.List;

/**
 * Shows comments with the author's display name, a formatted date and the comment text.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder>
{
    List<Comments> commentsList;

    public CommentsAdapter(List<Comments> commentsList)
    {
        this.commentsList = commentsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        //START: inflating comment list item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comments, parent, false);
        return new ViewHolder(view);
        //END: inflating comment list item layout
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) //binds data to an individual row
    {
        //START: holder stuff
        holder.mName.setText(commentsList.get(position).getAdded_by_display());
        // How the raw "addedon" value is turned into display text is decided by
        // Constants.getCommentDate.
        holder.mDate.setText(Constants.getCommentDate(commentsList.get(position).getAddedon()));
        holder.mComment.setText(commentsList.get(position).getCommentbox());
        //END: holder stuff
    }

    @Override
    public int getItemCount()
    {
        // The list is held by reference, so changes made by the caller show after the adapter is
        // notified.
        return commentsList.size();//returns total count of list of comment
    }


    //START: An inner class ViewHolder for getting view object of list_item_comments layout
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView mName, mDate, mComment;


        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mName= itemView.findViewById(R.id.textViewName);
            mDate= itemView.findViewById(R.id.textViewDate);
            mComment= itemView.findViewById(R.id.textViewComment);
        }
    }//END: An inner class ViewHolder for getting view object of list_item_comments layout

}//END: public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder>
