/*
 * Lists frame thumbnails read live from the Firebase Realtime Database node of the chosen
 * category, and opens the matching editor on a tap. onCreate decides single or dual, records the
 * node in AppConstants.framesNode and attaches a listener that rebuilds the grid whenever the node
 * changes. openEditor passes the frame's URL and, for dual frames, its dir.
 */
package com.fenrolia.coffeephotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrolia.coffee.cup.photo.frames.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import base.BaseActivity;

import utils.AppConstants;

/**
 * Lists the frames of the "category" extra ("single" or "dual") as thumbnails; a tap opens the
 * matching editor with the frame.
 */
public class SelectFrameActivity extends BaseActivity {
    /**
     * Set once in onCreate; it chooses the title, the database node, the editor class and whether
     * dir is passed.
     */
    private boolean dual;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        // Only the exact string "dual" selects dual frames; a missing or any other category falls
        // back to single.
        dual = "dual".equals(getIntent().getStringExtra("category"));
        setUpToolbar(dual ? "Dual Photo Frames" : "Single Photo Frames");
        // The editors' frame lists read the same node.
        AppConstants.framesNode = dual ? "DualFrames" : "SingleFrames";
        RecyclerView frameList = findViewById(R.id.rvList);
        frameList.setLayoutManager(new GridLayoutManager(this, 2));
        // addValueEventListener fires once with the current data and again on every change;
        // orderByKey lists the children in key order.
        FirebaseDatabase.getInstance().getReference().child(AppConstants.framesNode).orderByKey()
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<ModelFrame> frames = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            // Each child is converted by the database client into a ModelFrame.
                            frames.add(child.getValue(ModelFrame.class));
                        }
                        // A new adapter replaces the old one on every update, so the grid always
                        // shows the whole node as it now stands.
                        frameList.setAdapter(new FrameAdapter(frames));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    private void openEditor(ModelFrame frame) {
        Intent intent = new Intent(this, dual ? EditDualFrameActivity.class : EditSingleFrameActivity.class);
        // The editor receives the frame image URL under "Drawable"; only dual frames also carry
        // "dir".
        intent.putExtra("Drawable", frame.getUrl());
        if (dual) {
            intent.putExtra("dir", frame.getDir());
        }
        startActivity(intent);
    }

    class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private final ArrayList<ModelFrame> frames;

        FrameAdapter(ArrayList<ModelFrame> frames) {
            this.frames = frames;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            // Hidden at bind time, before Glide has loaded the thumbnail.
            holder.progressBar.setVisibility(View.GONE);
            Glide.with(SelectFrameActivity.this).load(frames.get(position).getFthumburl()).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final ProgressBar progressBar;

            FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.img_display);
                progressBar = view.findViewById(R.id.progressbar);
                // The position is read at tap time, so a recycled holder opens the frame it
                // currently shows.
                view.setOnClickListener(v -> openEditor(frames.get(getAdapterPosition())));
            }
        }
    }
}
