/*
 * Shows photo categories in a two-column grid, reloading them from the server each time the
 * fragment resumes. onCreateView sets up the session, progress dialog, empty list and grid through
 * initGalleryViews; onResume then clears the list, notifies any existing adapter and calls
 * loadImages. Its asynchronous callback refills the list and sets a new PhotoAdapter on the grid,
 * shows SessionManager messages on failure, and hands a false status to its invalid-session
 * handling.
 */
package com.wellavan.imperialsc.activities.ui.gallery;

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
import com.wellavan.imperialsc.adapter.PhotoAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.CategoryListResponse;
import com.wellavan.imperialsc.model.PhotoCategory;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class GalleryFragment extends Fragment {

    private Context context;
    private ArrayList<PhotoCategory> images;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private SessionManager session;
    private ProgressDialog progressDialog;

    public GalleryFragment(){}

    /**
     * Shows the dialog before the request; each callback path hides it again, the exception path
     * with dismiss so a dialog already hidden is not shown again.
     */
    private void loadImages(){
        toggleProgress();

        ImperialApiService service = ApiClient.createRetrofit().create(ImperialApiService.class);

        // Categories are requested by user id alone; no token is sent with this call.
        service.getPhotoCategories(session.getUserId()).enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoryListResponse> call, @NonNull Response<CategoryListResponse> response) {
                try{
                    if(response.body() != null){
                        if(response.body().getStatus()){
                            toggleProgress();
                            // Results replace what images holds, so a second load finishing
                            // after this one does not list the categories twice. A new
                            // PhotoAdapter is built over that list on each successful load.
                            images.clear();
                            images.addAll(response.body().getCategories());
                            adapter = new PhotoAdapter(context, images);
                            recyclerView.setAdapter(adapter);
                        }else{
                            toggleProgress();
                            session.handleInvalidSession();
                        }
                    }else{
                        toggleProgress();
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryListResponse> call, @NonNull Throwable t) {
                toggleProgress();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Show/hide switch that relies on loadImages calling it once before the request and once in
     * each callback path.
     */
    private void toggleProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }else{
            progressDialog.show();
        }
    }

    private void initGalleryViews(View view){
        session = new SessionManager(context);

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // Created here, before onResume, which clears it and needs it to be non-null.
        images = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rv_images);
        // Two columns; setHasFixedSize tells the RecyclerView that item changes never change its
        // own size, so it can skip relayout of itself.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.gallery_layout, viewGroup, false);
        initGalleryViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first leaves the grid empty until the new response arrives.
        images.clear();
        // The shown adapter, if any, is told, so the grid never lays out stale tiles.
        if (adapter != null) adapter.notifyDataSetChanged();
        loadImages();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
