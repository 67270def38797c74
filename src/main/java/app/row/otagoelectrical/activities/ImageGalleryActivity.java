package app.row.otagoelectrical.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.adapter.NotesGalleryAdapter;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.model.Images;

import java.util.List;

/**
 * Shows a note's photos one at a time, swiping sideways, starting at the "POSITION" extra.
 */
public class ImageGalleryActivity extends BaseActivity {

    /**
     * Set by the opening screen before it starts this one.
     */
    public static List<Images> imagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        RecyclerView galleryRecyclerView = findViewById(R.id.recyclerViewGallery);
        galleryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each swipe snaps to one whole photo, giving one page per image.
        new PagerSnapHelper().attachToRecyclerView(galleryRecyclerView);
        galleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, false, null));
        // Without a POSITION extra the first photo is shown.
        galleryRecyclerView.scrollToPosition(getIntent().getIntExtra("POSITION", 0));
    }
}
