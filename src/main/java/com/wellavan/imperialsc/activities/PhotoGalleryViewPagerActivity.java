/*
 * Reads the photo list from the intent as a Serializable ArrayList and pages through it with
 * FullScreenPagerAdapter. It opens on the "POS" index, or 0 when that extra is absent. The title
 * starts as the "TITLE" extra. A page-change listener then sets it to each selected photo's title.
 * Up goes through onBackPressed, so it acts exactly like Back.
 */
package com.wellavan.imperialsc.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.FullScreenPagerAdapter;
import com.wellavan.imperialsc.model.Photo;

import java.util.ArrayList;

/**
 * The photos of a category over the whole screen, one page each, from the tapped one ("POS") on.
 * Extras: "ARRAY" (the photos), "POS" and "TITLE" (the tapped photo's title). The title follows
 * the page shown.
 */
public class PhotoGalleryViewPagerActivity extends AppCompatActivity {

    /**
     * The cast from Serializable is unchecked, so the "ARRAY" extra must hold an ArrayList of
     * Photo.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_view_pager);

        final ArrayList<Photo> photos = (ArrayList<Photo>) getIntent().getSerializableExtra("ARRAY");
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("TITLE"));
        }

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FullScreenPagerAdapter(this, photos));
        // The listener is added after this jump, so moving to POS does not fire it. The first
        // title comes from the TITLE extra instead.
        viewPager.setCurrentItem(getIntent().getIntExtra("POS", 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes the same list that the adapter pages through.
                if (actionBar != null) actionBar.setTitle(photos.get(position).getPhotoTitle());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
