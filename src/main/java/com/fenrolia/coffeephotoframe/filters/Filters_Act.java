/*
 * Previews effects on a frame handed over through the application's bitmap cache, and hands the
 * chosen result back the same way. frame stays the untouched input and filtered holds the latest
 * result. Each tap renders one effect from frame, and done writes filtered back to "FrameFinal"
 * before finishing with RESULT_OK.
 */
package com.fenrolia.coffeephotoframe.filters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.coffee.cup.photo.frames.R;
import com.fenrolia.coffeephotoframe.CoffeeCupFrameApplication;
import com.fenrolia.coffeephotoframe.FilterUtils;

import base.BaseActivity;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Shows the frame cached under "FrameFinal" with the effects of FilterUtils.FilterType to choose
 * from. Done caches the shown result under "FrameFinal" and returns RESULT_OK; back returns
 * without a result.
 */
public class Filters_Act extends BaseActivity {
    /**
     * filtered starts equal to frame, so done with no effect chosen caches the frame unchanged.
     */
    private Bitmap frame, filtered;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_filters);
        setUpToolbar("Filters");
        frame = CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal");
        filtered = frame;
        preview = findViewById(R.id.ivImage);
        preview.setImageBitmap(frame);
        RecyclerView effects = findViewById(R.id.rvList);
        effects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effects.setAdapter(new EffectAdapter());
    }

    /**
     * Effects do not stack: each is rendered from the original frame, so choosing SEPIA and then
     * HUE gives only the hue. With no cached frame a tap does nothing.
     */
    private void applyEffect(FilterUtils.FilterType type) {
        if (frame != null) {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(frame);
            // createFilter uses level 50, the midpoint of each effect's range.
            gpuImage.setFilter(FilterUtils.createFilter(this, type));
            // Renders on the calling thread and returns a new bitmap.
            filtered = gpuImage.getBitmapWithFilterApplied();
            preview.setImageBitmap(filtered);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.done) {
            // Other items, home included, get the default handling; the up arrow itself goes back
            // through BaseActivity.
            return super.onOptionsItemSelected(item);
        }
        // filtered is null only when no frame was cached, and then the cache is left as it was.
        if (filtered != null) {
            CoffeeCupFrameApplication.getInstance().cacheBitmap("FrameFinal", filtered);
        }
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
    }

    class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        /**
         * All effects, in enum declaration order.
         */
        private final FilterUtils.FilterType[] types = FilterUtils.FilterType.values();

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_text, parent, false));
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            // Labels are the enum names with spaces: LOOKUP_AMATORKA shows as "LOOKUP AMATORKA".
            holder.name.setText(types[position].name().replace('_', ' '));
        }

        @Override
        public int getItemCount() {
            return types.length;
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            final TextView name;

            EffectViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.tvOffline);
                // Only the text view reacts to taps, not the rest of the item.
                name.setOnClickListener(v -> applyEffect(types[getAdapterPosition()]));
            }
        }
    }
}
