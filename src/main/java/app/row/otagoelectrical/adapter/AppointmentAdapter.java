/*
 * Fills each row of an events list from one Events entry: title and description go in as they are,
 * and the start and end strings are parsed and reformatted into a date line and a time line. The
 * formatters are built anew on every bind. The adapter reads the caller's list directly, not a
 * copy, so the row count and contents follow that list as long as the caller notifies the adapter
 * of changes.
 */
package app.row.otagoelectrical.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.model.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Shows events with a title, description, date and start and end times, parsed from "yyyy-MM-dd
 * HH:mm:ss" strings.
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder>
{
    List<Events> eventsList;

    public AppointmentAdapter(List<Events> eventsList)
    {
        this.eventsList = eventsList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with the parent but not attached, since RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_events, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.mTitle.setText(eventsList.get(position).getTitle());
        holder.mDescription.setText(eventsList.get(position).getDescription());
        try
        {
            // The start of each stored string must match this pattern, with HH as a 24-hour hour,
            // or parse throws ParseException.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM,yyyy");
            // The date is formatted before the time text is set; if a time cannot be parsed, both
            // are cleared.
            holder.mDate.setText(dateFormat.format(simpleDateFormat.parse(eventsList.get(position).getStart())));

            // 12-hour clock with an AM/PM marker; for example a stored time of 14:05:00 prints as
            // 02:05 PM in an English locale.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

            // Both times go on one line, separated by a fixed run of spaces.
            holder.mTime.setText
            (
                    "Start time : "+timeFormat.format(simpleDateFormat.parse(eventsList.get(position).getStart()))+
                            "       End time : "+timeFormat.format(simpleDateFormat.parse(eventsList.get(position).getEnd()))
            );
        }
        catch (ParseException e) {
            e.printStackTrace();
            holder.mDate.setText("");
            holder.mTime.setText("");
        }
    }

    @Override
    public int getItemCount()
    {
        return eventsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once when a row is inflated, so each later bind only sets text.
         */
        TextView mTitle,mDescription,mDate,mTime;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mTitle = itemView.findViewById(R.id.textViewEventsTitle);
            mDescription = itemView.findViewById(R.id.textViewEventsDescription);
            mDate = itemView.findViewById(R.id.textViewEventsDate);
            mTime = itemView.findViewById(R.id.textViewEventsTime);
        }
    }//END: public class ViewHolder extends RecyclerView.ViewHolder

}//END: public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder>
