/*
 * Displays a saved image from the Uri passed in the intent, titling the screen by where it was
 * opened from.
 */
package com.fenrolia.coffeephotoframe;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrolia.coffee.cup.photo.frames.R;

import base.BaseActivity;

/**
 * Shows a saved frame: extra "filepath123" is its Uri, and "isfrom_gallery" says whether it was
 * opened from my creations ("Yes") or has just been saved ("No").
 */
public class SaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_save);
        // Any value other than "Yes", a missing extra included, gives the title "Saved".
        setUpToolbar("Yes".equals(getIntent().getStringExtra("isfrom_gallery")) ? "My Creation" : "Saved");
        Uri uri = getIntent().getParcelableExtra("filepath123");
        // Glide loads the Uri asynchronously into the image view.
        Glide.with(this).load(uri).into((ImageView) findViewById(R.id.ivImage));
    }
}
