package com.wellavan.imperialsc.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one photo over the whole screen. Extras: IMAGE (the photo's URL) and TITLE (shown as the
 * screen title).
 */
public class FullscreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        setTitle(getIntent().getStringExtra("TITLE"));

        String image = getIntent().getStringExtra("IMAGE");
        ImageView imageView = findViewById(R.id.fullscreen_image);
        if (image != null && !image.isEmpty()) {
            Picasso.get().load(image).error(R.drawable.ic_empty).into(imageView);
        }
    }
}
