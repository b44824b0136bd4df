/*
 * Shows enquiry content as HTML in a WebView, fetched from the server with only the session's
 * request key. When the view is created, the WebView, the session helper and a non-cancelable
 * progress dialog are set up. The fetch runs on every resume, so returning to the screen reloads
 * the content. The dialog is shown before the request and hidden once in each callback branch
 * through toggleProgress.
 */
package com.wellavan.imperialsc.activities.ui.enquiry;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.SimpleResponse;
import com.wellavan.imperialsc.service.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnquiryFragment extends Fragment {

    private Context context;
    private WebView webView;
    private ProgressDialog progressDialog;
    private SessionManager sessionHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * onResume runs after onCreateView, so webView, sessionHelper and progressDialog already exist
     * when loadEnquiry uses them.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadEnquiry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enquiry_layout, container, false);
        initViews(view);
        return view;
    }

    /**
     * Shows or hides depending on the dialog's current state, so calls must stay paired: one
     * before and one after each request.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void loadEnquiry() {
        toggleProgress();
        ApiClient.createRetrofit().create(ImperialApiService.class).getInquiries(sessionHelper.getRequestKey())
                .enqueue(new Callback<SimpleResponse>() {
                    @Override
                    public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                        try {
                            if (response.body() != null) {
                                if (response.body().getStatus()) {
                                    toggleProgress();
                                    // The response string is loaded as an HTML page with no base
                                    // URL, so relative links in it have no page address to resolve
                                    // against.
                                    webView.loadDataWithBaseURL(null, response.body().getResponse(), "text/html; charset=UTF-8", "utf-8", null);
                                } else {
                                    toggleProgress();
                                    sessionHelper.handleStatusFailure();
                                }
                            } else {
                                toggleProgress();
                                sessionHelper.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                            }
                        } catch (Exception ex) {
                            // dismiss rather than toggleProgress, because the success branch may
                            // already have hidden the dialog before the exception.
                            progressDialog.dismiss();
                            sessionHelper.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResponse> call, Throwable t) {
                        toggleProgress();
                        sessionHelper.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
                    }
                });
    }


    /**
     * The lint warning about enabling JavaScript is suppressed for this method; scripts in the
     * loaded HTML will run, and the page can be zoomed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(View view) {
        webView = view.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        sessionHelper = new SessionManager(context);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

    }
}
