package com.fenrolia.coffeephotoframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import s1.a_2;

import u1.q_2;

/**
 * On success this restores the photo and hides the progress bar that onItemClick showed. On
 * failure it only shows a toast. The holder is used only to reach the activity.
 */
class ThumbnailLoadListener implements k2.h_2<Drawable> {
    final EditSingleFrameActivity.FrameAdapter.FrameViewHolder holder;

    ThumbnailLoadListener(EditSingleFrameActivity.FrameAdapter.FrameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean e(Drawable drawable, Object model, l2.h_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        this.holder.getActivity().progressbar.setVisibility(View.GONE);
        this.holder.getActivity().ivPhoto.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean c(q_2 glideException,
            Object model,
            l2.h_2<Drawable> target,
            boolean isFirstResource) {
        Toast.makeText(this.holder.getActivity().getApplicationContext(), "File Not Found", 1).show();
        return false;
    }
}
