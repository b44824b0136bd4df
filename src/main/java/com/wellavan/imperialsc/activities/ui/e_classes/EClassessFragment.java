/*
 * Fetches the college's live-video list over Retrofit and binds it to a two-column RecyclerView
 * grid. onAttach stores the context, and onCreateView calls initViews to build the session helper,
 * the progress dialog, the list and the grid. onStart calls loadClasses, whose callback refills
 * classList and sets a new VideoGalleryAdapter over it. onStop empties that same list. The
 * progress dialog is toggled on before the request and toggled off in each outcome branch, so
 * every show must be matched by exactly one hide.
 */
package com.wellavan.imperialsc.activities.ui.e_classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
 * Shows the items returned by getLiveVideos for the college in a two-column grid. The list
 * is reloaded each time the fragment starts.
 */
public class EClassessFragment extends Fragment {

    /**
     * Set in onAttach and used by initViews and the adapter, so onAttach must run before
     * onCreateView, which the fragment lifecycle guarantees.
     */
    private  Context context;

    private RecyclerView recyclerView;
    /**
     * One list instance for the fragment's lifetime, handed to each new adapter; it is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<GalleryItem> classList;
    private SessionManager sessionService;

    private ProgressDialog progressDialog;

    /**
     * The college code from the session selects whose videos are returned; Retrofit later calls
     * exactly one of onResponse or onFailure.
     */
    private void loadClasses() {
        toggleProgress();
        ApiClient.createRetrofit().create(ImperialApiService.class).getLiveVideos(sessionService.getCollegeCode()).enqueue(new Callback<GalleryListResponse>() {
            @Override
            public void onResponse(Call<GalleryListResponse> call, Response<GalleryListResponse> response) {
                try {
                    if (null != response.body()) {
                        // Clearing before adding keeps a reload on each onStart from duplicating
                        // items, e.g. 4 items fetched twice still gives 4.
                        if (response.body().getStatus()) {
                            toggleProgress();
                            classList.clear();
                            classList.addAll(response.body().getResponse());
                            recyclerView.setAdapter(new VideoGalleryAdapter(context, classList));
                        } else {
                            toggleProgress();
                            sessionService.showFailure();
                        }
                    } else {
                        // Retrofit leaves the body null for non-2xx responses, which ends up here.
                        toggleProgress();
                        sessionService.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    // Dismissed directly rather than toggled, so the dialog closes whatever its
                    // state; for example, a null item list makes addAll throw and lands here.
                    progressDialog.dismiss();
                    sessionService.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<GalleryListResponse> call, Throwable t) {
                toggleProgress();
                sessionService.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Flips the dialog's visibility instead of setting it, so a caller that toggles twice in one
     * path would leave it showing.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void initViews(View view) {
        sessionService = new SessionManager(context);
        // CREATING PROGRESS DIALOG
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        // Not cancellable, so the dialog stays up until a callback closes it.
        progressDialog.setCancelable(false);

        classList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_images);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        // The RecyclerView may skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_layout, container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, so returning to this screen always
        // fetches a fresh list.
        loadClasses();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Emptied while stopped; the next onStart refills it through loadClasses.
        classList.clear();
        // The grid's adapter, if any, is told, so the grid does not keep the cleared tiles.
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
