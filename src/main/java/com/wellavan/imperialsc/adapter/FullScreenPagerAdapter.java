package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.Photo;
import com.wellavan.imperialsc.utility_class.TouchImageView;

import java.util.ArrayList;

public class FullScreenPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private Context context;
    private ArrayList<Photo> photos;

    public FullScreenPagerAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    // removes the page view from the container
    @Override
    public void destroyItem(ViewGroup view, int pos, Object object) {
        view.removeView((View) object);
    }

    // page count
    @Override
    public int getCount() {
        return photos.size();
    }

    // inflates the page for the given position and adds it to the container
    @Override
    public Object instantiateItem(ViewGroup view, int pos) {

        // The view is inflated without a parent, so the root's layout params in the layout file
        // are not applied. It is attached by addView below.
        View v = LayoutInflater.from(context).inflate(R.layout.viewpager_fullscreen_view_layout, null);

        TouchImageView imageView = (TouchImageView) v.findViewById(R.id.image);

        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(photos.get(pos).getFullPhoto());
        request.placeholder(R.drawable.ic_photo);
        request.into(imageView);

        view.addView(v);

        // The page view itself is the key object, which is why isViewFromObject compares by identity and destroyItem casts
        // the object back to a View.
        return v;
    }

    // whether the page view belongs to the given object
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

}
