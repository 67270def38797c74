/*
 * Fills each row of a site-visit list from one SiteVisit entry: a title prefixed with "Site Visit
 * ", the visit address, a reformatted visit date, and the employer comment, assessor comment and
 * work text as stored. The adapter reads the caller's list directly, so its row count follows that
 * list.
 */
package app.row.otagoelectrical.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.model.SiteVisit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class SiteVisitAdapter extends RecyclerView.Adapter<SiteVisitAdapter.ViewHolder>
{
    List<SiteVisit> siteVisitList;

    public SiteVisitAdapter(List<SiteVisit> siteVisitList)
    {
        this.siteVisitList = siteVisitList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_site_visit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.mTitle.setText("Site Visit "+siteVisitList.get(position).getAppointmentwith());
        holder.mAddress.setText(siteVisitList.get(position).getVisitaddress());

        try
        {
            // Only the date part is shown, but the full "yyyy-MM-dd hh:mm:ss" pattern must match,
            // or the date text is cleared.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // Output is the day, the full month name, a comma and the year, with no space after
            // the comma.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM,yyyy");
            holder.mDate.setText(dateFormat.format(simpleDateFormat.parse(siteVisitList.get(position).getVisitdate())));
        }

        catch (ParseException e)
        {
            // Only the date is cleared on failure; the catch covers just the date, so the fields
            // set after this block are still filled.
            e.printStackTrace();
            holder.mDate.setText("");
        }

        // Set on every bind so a recycled row shows this visit's values, not an earlier visit's.
        holder.mEmployerComment.setText(siteVisitList.get(position).getEmployercomments());
        holder.mAssessorComment.setText(siteVisitList.get(position).getAssessorcomments());
        holder.mWorkCadet.setText(siteVisitList.get(position).getWorktheydo());
    }

    @Override
    public int getItemCount()
    {
        return siteVisitList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Found once per inflated row; each bind only sets their text.
         */
        TextView mTitle, mAddress, mEmployerComment, mAssessorComment, mDate, mWorkCadet;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mTitle = itemView.findViewById(R.id.textViewEventsTitle);
            mAddress = itemView.findViewById(R.id.textViewVisitAddress);
            mEmployerComment = itemView.findViewById(R.id.textViewEmployerComment);
            mAssessorComment = itemView.findViewById(R.id.textViewAccessorComment);
            mDate = itemView.findViewById(R.id.textViewEventsDate);
            mWorkCadet = itemView.findViewById(R.id.textViewWorkCadet);
        }
    }//END: public class ViewHolder extends RecyclerView.ViewHolder

}//END: public class SiteVisitAdapter extends RecyclerView.Adapter<SiteVisitAdapter.ViewHolder>
