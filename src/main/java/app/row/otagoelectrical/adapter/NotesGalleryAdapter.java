package app.row.otagoelectrical.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.interfaces.ItemRemoveListener;
import app.row.otagoelectrical.model.Images;
import app.row.otagoelectrical.utils.Constants;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Shows note images. Stored images with an id load from their path, and new ones not yet uploaded
 * are decoded from base64.
 */
public class NotesGalleryAdapter extends RecyclerView.Adapter<NotesGalleryAdapter.ViewHolder>
{
    List<Images> imagesList;
    boolean showRemoveButton;
    ItemRemoveListener listener;

    public NotesGalleryAdapter(List<Images> imagesList, boolean showRemoveButton, ItemRemoveListener listener)
    {
        this.imagesList = imagesList;
        this.showRemoveButton = showRemoveButton;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        //START: inflating gallery list item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note_gallery, parent, false);
        return new ViewHolder(view);
        //END: inflating gallery list item layout
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) //binds data to an individual row
    {
        //START: holder stuff
        // The image itself is kept for the loading callback, since the list may shift before it runs.
        final Images image = imagesList.get(position);
        if (imagesList.get(position).getImageid()!=null)
        {
            EitRowApplication.getImageLoader().displayImage
            (
                    imagesList.get(position).getImagepath(),
                    holder.imageView,
                    EitRowApplication.options,
                    new ImageLoadingListener()
                    {

                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            try
                            {
                                //drop images that could not be loaded
                                imagesList.remove(image);
                                // Removing from the list changes what the caller sees, since the
                                // list is shared by reference with the adapter.
                                notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) { }
                    }
            );
        }

        else
        {
           // The base64 branch sets the image straight away, replacing any image a recycled view
           // held before.
           holder.imageView.setImageBitmap(Constants.base64Decode(imagesList.get(position).getFile()));
        }//END: if (imagesList.get(position).getImageid()!=null)

        //START: remove text view action


        holder.removeTextView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The bound position is passed out, and it may be stale if items were
                        // removed without the view being bound again.
                        listener.onRemoveItem(position);
                    }
                }
        );//END: remove text view action


        //END: holder stuff
    }

    @Override
    public int getItemCount()
    {
        return imagesList.size();//returns total count of list of images
    }

    //START: An inner class ViewHolder for getting view object of list_item_note_gallery layout
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView removeTextView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewGallery);

            removeTextView = itemView.findViewById(R.id.textViewRemove);
            // The remove button is only ever made visible here, so its hidden state depends on the
            // layout's default.
            if (showRemoveButton)
            {
                removeTextView.setVisibility(View.VISIBLE);
            }
        }
    }//END: An inner class ViewHolder for getting view object of list_item_note_gallery layout

}//END: public class NotesGalleryAdapter extends RecyclerView.Adapter<NotesGalleryAdapter.ViewHolder>
