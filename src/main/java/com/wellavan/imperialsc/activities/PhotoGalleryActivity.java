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
import com.wellavan.imperialsc.adapter.PhotoGalleryAdapter3;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.Photo;
import com.wellavan.imperialsc.model.PhotoListResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows a two-column grid of the photos of the category in the "C_ID" extra. The action bar title
 * comes from the "TITLE" extra and falls back to "Gallery" when it is absent.
 */
public class PhotoGalleryActivity extends AppCompatActivity
{
    private SessionManager session;
    private ProgressDialog progressDialog;
    private ArrayList<Photo> photos;

    private RecyclerView recyclerView;

    private String categoryId, title;

    private void loadPhotos()
    {
        // Shows the dialog; each callback branch hides it once.
        toggleProgress();

        ApiClient
                .createRetrofit()
                .create(ImperialApiService.class)
                .getPhotoGallery(categoryId, session.getUserId())
                .enqueue(new Callback<PhotoListResponse>() {
                    @Override
                    public void onResponse(Call<PhotoListResponse> call, Response<PhotoListResponse> response)
                    {
                        try
                        {
                            if (response.body() != null)
                            {
                                if (response.body().getStatus())
                                {
                                    toggleProgress();
                                    photos.clear();
                                    photos.addAll(response.body().getResponse());
                                    recyclerView.setAdapter(new PhotoGalleryAdapter3(PhotoGalleryActivity.this, photos));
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
                            progressDialog.dismiss();
                            session.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoListResponse> call, Throwable t)
                    {
                        toggleProgress();
                        session.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }

    private void toggleProgress()
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    /**
     * A dialog that cannot be cancelled; its Ok finishes the activity.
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

        if (session.isOnline(this))
        {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            photos = new ArrayList<>();

            recyclerView = findViewById(R.id.rv_images);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            loadPhotos();
        }
        else
        {
            showMessage("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
