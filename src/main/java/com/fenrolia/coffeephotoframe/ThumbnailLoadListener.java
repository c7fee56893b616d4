package com.fenrolia.coffeephotoframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * On success or failure this restores the photo and hides the progress bar that onItemClick
 * showed; a failure also shows a toast. The holder is used only to reach the activity.
 */
class ThumbnailLoadListener implements RequestListener<Drawable> {
    final EditSingleFrameActivity.FrameAdapter.FrameViewHolder holder;

    ThumbnailLoadListener(EditSingleFrameActivity.FrameAdapter.FrameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.holder.getActivity().progressbar.setVisibility(View.GONE);
        this.holder.getActivity().ivPhoto.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException,
            Object model,
            Target<Drawable> target,
            boolean isFirstResource) {
        this.holder.getActivity().progressbar.setVisibility(View.GONE);
        this.holder.getActivity().ivPhoto.setVisibility(View.VISIBLE);
        Toast.makeText(this.holder.getActivity().getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
        return false;
    }
}
