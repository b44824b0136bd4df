/*
 * Loads the gallery items of one category from the school API and shows them in a two-column grid,
 * or shows a blocking notice when the device is offline. onCreate reads the extras and sets up the
 * action bar. Only when the device is online does it build the progress dialog, list and
 * RecyclerView and then call loadVideos. loadVideos shows the progress dialog and enqueues an
 * asynchronous Retrofit call with the category id and the session's user id. Each callback branch
 * hides the dialog again, then either fills the shared videos list and attaches a fresh adapter or
 * reports an error through SessionManager.
 */
package com.wellavan.imperialsc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.VideoGalleryAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.GalleryItem;
import com.wellavan.imperialsc.model.GalleryListResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows a two-column grid of gallery items for the category in the "C_ID" extra. The action bar
 * title comes from the "TITLE" extra and falls back to "Gallery" when it is absent.
 */
public class VideoGalleryActivity extends AppCompatActivity
{
    /**
     * Built in onCreate and used for the online check, the user id sent with the request and the
     * error dialogs.
     */
    protected SessionManager session;
    /**
     * Created only on the online path of onCreate; toggleProgress dereferences it, so it must
     * exist before loadVideos runs.
     */
    protected ProgressDialog progressDialog;
    /**
     * Backing list for the adapter; each successful response replaces its whole contents.
     */
    private ArrayList<GalleryItem> videos;

    protected RecyclerView recyclerView;

    /**
     * Read from the launching intent; either may stay null when its extra is missing, and
     * categoryId is passed to the API as is.
     */
    protected String categoryId, title;

    /**
     * Expects the progress dialog to be hidden on entry, because the first toggle shows it and
     * every callback path hides it again through toggleProgress or dismiss.
     */
    protected void loadVideos()
    {
        toggleProgress();

        ApiClient
                .createRetrofit()
                .create(ImperialApiService.class)
                .getVideoGallery(categoryId, session.getUserId())
                .enqueue(new Callback<GalleryListResponse>() {
                    @Override
                    public void onResponse(Call<GalleryListResponse> call, Response<GalleryListResponse> response)
                    {
                        try
                        {
                            // A null response.body() is reported as server not found. A false status
                            // is reported as a session error rather than an empty list.
                            if (response.body() != null)
                            {
                                if (response.body().getStatus())
                                {
                                    toggleProgress();

                                    // Clearing first means a repeated call to loadVideos replaces
                                    // the shown items instead of appending duplicates.
                                    videos.clear();

                                    videos.addAll(response.body().getResponse());

                                    // A new adapter is attached on each success rather than
                                    // notifying an existing one.
                                    recyclerView.setAdapter(new VideoGalleryAdapter(VideoGalleryActivity.this, videos));
                                }
                                else
                                {
                                    toggleProgress();

                                    session.showSessionError();
                                }
                            }
                            else
                            {
                                toggleProgress();

                                session.showAlert("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                            }
                        }
                        catch (Exception e)
                        {
                            // Calls dismiss rather than toggleProgress so the dialog ends hidden
                            // even when a toggle already ran before the exception, for example
                            // when getResponse() returns null and addAll throws after the success
                            // branch has hidden it.
                            progressDialog.dismiss();
                            session.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<GalleryListResponse> call, Throwable t)
                    {
                        // Retrofit reports transport errors and body conversion errors here rather
                        // than in onResponse.
                        toggleProgress();
                        session.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }

    /**
     * Flips the dialog's visibility, so correct pairing depends on the call count: one call shows
     * it and the next hides it.
     */
    protected void toggleProgress()
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    /**
     * Builds a non-cancelable alert whose only button closes the activity, so the user cannot stay
     * on a screen that was never set up.
     */
    public void showMessage(String message)
    {
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(this, R.style.myAlertDialog);
        dialogBox.setTitle(R.string.app_name);
        dialogBox.setIcon(R.mipmap.school_logo);
        dialogBox.setMessage(message);
        dialogBox.setCancelable(false);
        dialogBox.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });

        dialogBox.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);

        session = new SessionManager(this);

        Intent intent = getIntent();
        if (intent != null)
        {
            categoryId = intent.getStringExtra("C_ID");
            title = intent.getStringExtra("TITLE");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title == null ? "Gallery" : title);
        }

        // When offline, none of the views, the list or the dialog are initialised and no request
        // is made; the screen is left to the closing alert.
        if (session.isOnline(this))
        {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            videos = new ArrayList<>();

            recyclerView = findViewById(R.id.rv_images);

            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            // Fixed size lets RecyclerView skip re-measuring itself when the adapter content
            // changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            loadVideos();
        }
        else
        {
            showMessage("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    /**
     * Returning true after handling the up arrow consumes the event; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Check if item selected is of back arrow
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else
            return super.onOptionsItemSelected(item);

        return true;
    }
}
