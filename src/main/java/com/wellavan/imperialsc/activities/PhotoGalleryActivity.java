/*
 * Overrides loadVideos to fetch the photos of categoryId for the signed-in user through
 * getPhotoGallery. On success it binds a new PhotoGalleryAdapter over the photos field.
 * categoryId, session, recyclerView and progressDialog all come from VideoGalleryActivity.
 * toggleProgress runs once before the request and once in each outcome, so the dialog is shown and
 * then hidden in pairs.
 */
package com.wellavan.imperialsc.activities;

import com.wellavan.imperialsc.adapter.PhotoGalleryAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.Photo;
import com.wellavan.imperialsc.model.PhotoListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows a two-column grid of the photos of the category in the "C_ID" extra. The screen is
 * VideoGalleryActivity's (the "TITLE" extra as title, Up, progress, offline dialog); only the list
 * loaded differs.
 */
public class PhotoGalleryActivity extends VideoGalleryActivity
{
    /**
     * Kept as a field and refilled in place, so each load replaces the previous photos instead of
     * appending to them.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected void loadVideos()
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
                            // A null body, as Retrofit gives for an unsuccessful HTTP response, is
                            // reported as a missing server.
                            if (response.body() != null)
                            {
                                if (response.body().getStatus())
                                {
                                    toggleProgress();
                                    photos.clear();
                                    photos.addAll(response.body().getResponse());
                                    // A new adapter is set on each load, and it is given this same
                                    // list object.
                                    recyclerView.setAdapter(new PhotoGalleryAdapter(PhotoGalleryActivity.this, photos));
                                }
                                else
                                {
                                    toggleProgress();
                                    // A status of false is treated as a session problem, not as an
                                    // empty gallery.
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
                            // The dialog is dismissed directly, not toggled. That is because the
                            // exception may come after the success branch has already toggled it,
                            // for example when addAll is given a null list.
                            progressDialog.dismiss();
                            session.showAlert("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoListResponse> call, Throwable t)
                    {
                        // A network or conversion failure hides the dialog that was shown before
                        // the request.
                        toggleProgress();
                        session.showAlert("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }
}
