/*
 * Loads video categories from the server and shows them in a two-column grid. onAttach keeps the
 * Context, and onCreateView inflates gallery_layout and calls initViews. initViews builds the
 * session helper, a modal progress dialog, the item list and the grid, then starts fetchVideos at
 * once. fetchVideos shows the dialog and enqueues an asynchronous Retrofit call that carries the
 * session token. Its callback hides the dialog and then either refills the list under a new
 * adapter or reports the outcome through SessionManager.
 */
package com.wellavan.imperialsc.activities.ui.videoGallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.VideoCategoryAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.VideoCategory;
import com.wellavan.imperialsc.model.VideoCategoryResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class VideoGalleryFragment extends Fragment {
    private Context context;
    private SessionManager sessionManager;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful response.
     */
    private ArrayList<VideoCategory> items;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private VideoCategoryAdapter adapter;

    /**
     * The first toggleProgress shows the dialog because it was created hidden. Each onResponse
     * branch and onFailure toggles once more to hide it, which keeps the show and hide calls
     * paired.
     */
    private void fetchVideos() {
        toggleProgress();
        ApiClient.createRetrofit()
                .create(ImperialApiService.class)
                .getVideoCategories(sessionManager.getToken())
                .enqueue(new Callback<VideoCategoryResponse>() {
                    @Override
                    public void onResponse(Call<VideoCategoryResponse> call, Response<VideoCategoryResponse> response) {
                        try {
                            if (response.body() != null) {
                                // getStatus returns a Boolean, so a missing Status throws when
                                // unboxed here. That exception lands in the catch block, which
                                // hides the still-showing dialog and shows the generic error.
                                if (response.body().getStatus()) {
                                    toggleProgress();
                                    items.clear();
                                    items.addAll(response.body().getResponse());
                                    // A fresh adapter is built on every success instead of
                                    // notifying an old one, so the grid shows exactly the list
                                    // just received.
                                    adapter = new VideoCategoryAdapter(context, items);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    toggleProgress();
                                    // A false status is passed to SessionManager after the dialog
                                    // is hidden.
                                    sessionManager.handleInvalidResponse();
                                }
                            } else {
                                toggleProgress();
                                sessionManager.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                            }
                        } catch (Exception e) {
                            // dismiss only hides the dialog. Calling toggleProgress here would
                            // show it again if the exception came after it had already been
                            // hidden.
                            progressDialog.dismiss();
                            sessionManager.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoCategoryResponse> call, Throwable t) {
                        // Reached when the request itself fails; hides the dialog that was opened
                        // when the request started.
                        toggleProgress();
                        sessionManager.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });

    }

    /**
     * The dialog flips according to isShowing, so the result depends on its current state: a call
     * while it is hidden shows it.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void initViews(View view) {
        sessionManager = new SessionManager(context);

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        // The user cannot cancel the dialog, so it stays up until a callback hides it.
        progressDialog.setCancelable(false);

        items = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_images);

        // Two cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Runs each time the view is created, so every recreation of the view sends a new request.
        fetchVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
