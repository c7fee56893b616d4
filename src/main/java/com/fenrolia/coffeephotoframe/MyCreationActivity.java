/*
 * Builds a two-column grid of the PNG files in the app's DCIM folder, read once when the screen is
 * created. A tap opens that file in SaveActivity, marked as coming from the gallery.
 */
package com.fenrolia.coffeephotoframe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrolia.coffee.cup.photo.frames.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import base.BaseActivity;

import utils.AppConstants;

/** Lists the frames saved under DCIM/FOLDER_NAME, newest first; a tap opens one in SaveActivity. */
public class MyCreationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        setUpToolbar("My Creations");
        RecyclerView creationList = findViewById(R.id.rvList);
        creationList.setLayoutManager(new GridLayoutManager(this, 2));
        creationList.setAdapter(new CreationAdapter(savedFrames()));
    }

    private static List<File> savedFrames() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstants.FOLDER_NAME);
        // Only names ending exactly in ".png" are kept, so "a.PNG" is skipped.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles returns null when the folder is missing or unreadable; that gives an empty
        // list and an empty grid.
        List<File> frames = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Descending name order: "frame_2.png" comes before "frame_1.png".
        Collections.sort(frames, (a, b) -> b.getName().compareTo(a.getName()));
        return frames;
    }

    /**
     * Holds the list read in onCreate; files saved later appear only when the screen is created
     * again.
     */
    class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
        private final List<File> frames;

        CreationAdapter(List<File> frames) {
            this.frames = frames;
        }

        @Override
        public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false));
        }

        @Override
        public void onBindViewHolder(CreationViewHolder holder, int position) {
            // Glide decodes the file off the main thread and binds it to the recycled thumbnail.
            Glide.with(MyCreationActivity.this).load(frames.get(position)).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        class CreationViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;

            CreationViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.img_display);
                // Local files need no download indicator, so the progress bar of the shared item
                // layout is hidden once per holder.
                view.findViewById(R.id.progressbar).setVisibility(View.GONE);
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(MyCreationActivity.this, SaveActivity.class);
                    // The position is read at tap time, so a recycled holder opens the file it
                    // currently shows. "Yes" makes SaveActivity title the screen "My Creation".
                    intent.putExtra("filepath123", Uri.fromFile(frames.get(getAdapterPosition())));
                    intent.putExtra("isfrom_gallery", "Yes");
                    startActivity(intent);
                });
            }
        }
    }
}
