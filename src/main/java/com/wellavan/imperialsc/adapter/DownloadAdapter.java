/*
 * Lists downloadable items, each row showing its title, date and attachment file name beside a
 * round badge holding the first letter of the title in a randomly chosen colour. Rows are inflated
 * once and reused, and binding errors are logged rather than thrown.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.DownloadItem;
import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DownloadItem> downloads;

    public DownloadAdapter(ArrayList<DownloadItem> downloadItems, Context context) {
        downloads = downloadItems;
        this.context = context;
    }

    /**
     * Looks up an array resource named "mdcolor_" plus typeColor; a missing array (id 0) gives
     * black, otherwise a random entry is taken, so the badge colour can change on every rebind.
     */
    private int randomMaterialColor(String typeColor) {
        int returnColor = Color.BLACK;
        int arrayId = context.getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getApplicationContext().getPackageName());

        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View adapterView = view;
        if (adapterView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            adapterView = inflater.inflate(R.layout.download_category_by_id_adapter_layout, viewGroup, false);
        }

        TextView title = adapterView.findViewById(R.id.download_title);
        TextView date = adapterView.findViewById(R.id.date_download);
        TextView attachment = adapterView.findViewById(R.id.attach_download);
        ImageView image = adapterView.findViewById(R.id.image_model_paper);

        try {
            // Only non-null values are written, so a null file name leaves whatever text the
            // recycled row last showed.
            if (downloads.get(position).getFileName() != null) {
                if (downloads.get(position).getFileName() != null) {
                    attachment.setText(downloads.get(position).getFileName());

                }
            }

            // A null or empty title throws here, before the date and title are set; the catch only
            // logs, so those two views keep the recycled row's earlier text.
            char text = downloads.get(position).getTitle().charAt(0);
            image.setImageDrawable(TextDrawable.builder().build(""+text,randomMaterialColor("500")));

            // A null date likewise leaves the recycled row's previous date in place.
            if (downloads.get(position).getDate() != null) {
                if (downloads.get(position).getDate() != null) {
                    date.setText(downloads.get(position).getDate());

                }
            }

            if (downloads.get(position).getTitle() != null) {
                if (downloads.get(position).getTitle() != null) {
                    title.setText(downloads.get(position).getTitle());

                }
            }

        } catch (Exception e) {
            Log.i("DOWNLOAD ADAPTER","MSG ---> " + e.getMessage());
        }

        return adapterView;
    }
}
