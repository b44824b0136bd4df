/*
 * Shows a live class screen in one of two modes, chosen by the TYPE extra. In SMART CLASS mode it
 * fetches live classes for a class and section into a two-column grid. Admins may pick any
 * class-section from the local database, while other users are fixed to the class and section in
 * their user details. In any other mode it loads a web page with JavaScript, DOM storage and a
 * JsBridge. Same-site links stay inside the WebView, other links go to other apps, and receipt
 * pages are printed. The hardware back key walks WebView history before closing.
 */
package com.wellavan.imperialsc.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.LiveClassAdapter;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.NewsItem;
import com.wellavan.imperialsc.model.NewsResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.JsBridge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Objects;

public class EmpLiveClassActivity extends AppCompatActivity {

    private WebView webView;
    private String userToken, sessionId, classType, urlSmartClass;
    private SessionManager networkHelper;
    private TextView classSectionText;
    private ImageView filterButton;
    private ProgressDialog progressDialog;
    /**
     * Source of classSections, read once in onCreate.
     */
    private com.wellavan.imperialsc.db.DatabaseHelper database;

    /**
     * classId and sectionId are what the live class request sends; className and sectionName only
     * feed the classSectionText label.
     */
    private String classId, sectionId;
    private String className, sectionName;

    /**
     * Kept in the same order as the picker rows, so a picker index selects the matching entry
     * here.
     */
    private ArrayList<ClassSection> classSections;
    private ArrayList<NewsItem> liveClasses;
    private RecyclerView recyclerView;
    private RelativeLayout topLayout;
    private RelativeLayout noRecordLayout;

    /**
     * Sends the page to the system print service on API 19 and later; on older devices nothing
     * happens. Any failure is only logged, and the job name is the app name plus " Print Test".
     */
    private void printWebView(WebView webView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
                String jobName = getString(R.string.app_name) + " Print Test";
                printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());

            } catch (Exception e) {
                Log.i("Error", " --> " + e.getMessage());

            }
        }
    }

    /**
     * Installed only in the web page mode, where urlSmartClass has already been set before the
     * first load.
     */
    class LiveClassWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any page whose URL contains the receipt script name is printed automatically once it
            // finishes loading.
            if (url.contains("Api-User-Print-Receipt.php")) printWebView(view);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links to the live class page's own site load here, where the page's JavaScript
            // reaches the bridge. Others go to whatever app handles ACTION_VIEW.
            Uri home = Uri.parse(urlSmartClass);
            Uri link = Uri.parse(url);
            if (home.getScheme().equalsIgnoreCase(link.getScheme()) && home.getHost().equalsIgnoreCase(link.getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    // If no app handles the link, the error is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, link));
                } catch (Exception e) {
                    Log.i("Error", " --> " + e.getMessage());
                }
            }
            // Returning true in both branches stops the WebView from loading anything by itself;
            // same-site pages load only through the explicit loadUrl above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failed page with the error description rendered as HTML, so the failure
            // shows in place.
            view.loadData(description, "text/html", "utf-8");
        }
    }

    // Shows the progress dialog when hidden and hides it when shown.
    private void toggleProgress() {
        // Relies on pairing: fetchLiveClasses calls this once to show the dialog, and each
        // callback path calls it once more to hide it. The dialog is non-cancelable, so it stays
        // up until the request ends.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    /**
     * Requests live classes for the current classId and sectionId, sending the user token, session
     * id and college code. A non-empty result replaces liveClasses and gets a fresh adapter, while
     * an empty one shows the no-record layout instead of the grid. A false status goes to
     * handleFailedStatus, and a null body, exception or network failure shows an error.
     */
    private void fetchLiveClasses() {

        toggleProgress();

        ImperialApiService apiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        Call<NewsResponse> newsCall = apiService.getUserLiveClasses(userToken, sessionId, classId, sectionId, networkHelper.getCollegeCode());

        newsCall.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {

                            toggleProgress();

                            if (response.body().getResponse().size() != 0) {

                                recyclerView.setVisibility(View.VISIBLE);
                                noRecordLayout.setVisibility(View.GONE);

                                liveClasses.clear();
                                liveClasses.addAll(response.body().getResponse());

                                recyclerView.setAdapter(new LiveClassAdapter(EmpLiveClassActivity.this, liveClasses));

                            } else {
                                noRecordLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }


                        } else {
                            toggleProgress();
                            networkHelper.handleFailedStatus();
                        }
                    } else {
                        toggleProgress();
                        networkHelper.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }

                } catch (Exception e) {
                    // Uses dismiss instead of toggleProgress, because the exception may come after
                    // the dialog was already hidden above, and toggling would show it again.
                    progressDialog.dismiss();
                    networkHelper.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                toggleProgress();
                networkHelper.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Linear scan for the entry whose ids both match the current classId and sectionId, stopping
     * at the first hit. If nothing matches, className and sectionName keep their previous values.
     */
    private void selectCurrentClass() {
        for (int index = 0; index < classSections.size(); index++) {
            if (classId.equals(classSections.get(index).getClassId()) && sectionId.equals(classSections.get(index).getSectionId())) {
                className = classSections.get(index).getClassName();
                sectionName = classSections.get(index).getSectionName();
                break;
            }
        }
    }

    /**
     * Lists every class-section as "class-section" in database order. Choosing one sets all four
     * class fields, updates the label and fetches again, while cancel only closes the dialog.
     */
    private void showClassSectionPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
        builder.setTitle("Select class & section");

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        for (int index = 0; index < classSections.size(); index++)
            adapter.add(classSections.get(index).getClassName() + "-" + classSections.get(index).getSectionName());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedIndex) {
                String selectedItem = adapter.getItem(selectedIndex);

                classSectionText.setText(selectedItem);

                // selectedIndex is a row of an adapter built in the same order as classSections,
                // so it indexes that list directly.
                className = classSections.get(selectedIndex).getClassName();
                sectionName = classSections.get(selectedIndex).getSectionName();
                classId = classSections.get(selectedIndex).getClassId();
                sectionId = classSections.get(selectedIndex).getSectionId();

                fetchLiveClasses();
            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public void showDialogAndFinish(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(EmpLiveClassActivity.this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_live_class);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        networkHelper = new SessionManager(this);

        if (networkHelper.isNetworkAvailable(this)) {

            database = new com.wellavan.imperialsc.db.DatabaseHelper(this, null, null, 0);
            filterButton = findViewById(R.id.filter);
            classSectionText = findViewById(R.id.class_section);

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showClassSectionPicker();
                }
            });

            progressDialog = new ProgressDialog(EmpLiveClassActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            liveClasses = new ArrayList<>();
            noRecordLayout = findViewById(R.id.model_paper_listview_no_record_found);
            topLayout = findViewById(R.id.top_layout);
            webView = findViewById(R.id.webview);
            recyclerView = findViewById(R.id.rv_images);
            // Two columns of live class cards.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(EmpLiveClassActivity.this, 2);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            classSections = database.getClassSections();

            Intent intent = getIntent();

            if (intent != null) {
                // "SMART CLASS" shows the header and grid. Any other TYPE value hides them and
                // shows the WebView instead.
                if (intent.getStringExtra("TYPE").equals("SMART CLASS")) {

                    classType = "SMART CLASS";
                    topLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    actionBar.setTitle("SMART CLASS");

                } else {
                    classType = "UPLOAD SMART CLASS";
                    topLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    actionBar.setTitle("UPLOAD SMART CLASS");
                }
            }

            // Nothing is loaded unless the stored user details contain an emp_type.
            if (networkHelper.getUserDetails().get("emp_type") != null) {

                userToken = networkHelper.getUserDetails().get("token");
                sessionId = networkHelper.getSessionId();

                if (classType.equals("SMART CLASS")) {
                    // Admins start on the first class-section from the database. If there is none,
                    // no fetch happens and the label keeps its layout text.
                    if (Objects.requireNonNull(networkHelper.getUserDetails().get("emp_type")).equalsIgnoreCase("Admin")) {

                        if (classSections.size() != 0) {
                            className = classSections.get(0).getClassName();
                            sectionName = classSections.get(0).getSectionName();
                            classId = classSections.get(0).getClassId();
                            sectionId = classSections.get(0).getSectionId();
                            classSectionText.setText(className + "-" + sectionName);
                            fetchLiveClasses();
                        }

                    } else {
                        // Non-admins use the class and section ids from their user details;
                        // requireNonNull throws if either is missing.
                        classId = Objects.requireNonNull(networkHelper.getUserDetails().get("class_id"));
                        sectionId = Objects.requireNonNull(networkHelper.getUserDetails().get("section_id"));
                        fetchLiveClasses();
                        // The name lookup runs after the fetch starts, which has no effect on the
                        // request because the fetch sends only the ids.
                        selectCurrentClass();
                        classSectionText.setText(className + "-" + sectionName);
                    }

                } else {

                    // Carries the college code, session id and user token as query parameters. The
                    // web client also uses this URL's scheme and host as the home site.
                    urlSmartClass = "https://app.portal.example/Api-Webview.php?college_code=" + networkHelper.getCollegeCode() + "&web_type=Live-Class&session_id=" + networkHelper.getSessionId() + "&token=" + networkHelper.getUserDetails().get("token");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    } else {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    }

                    webView.setWebViewClient(new EmpLiveClassActivity.LiveClassWebViewClient());
                    webView.getSettings().setDatabaseEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setPadding(0, 0, 0, 0);
                    // Exposes JsBridge to the page's JavaScript as the global name "Android".
                    webView.addJavascriptInterface(new JsBridge(EmpLiveClassActivity.this), "Android");
                    webView.getSettings().setPluginState(WebSettings.PluginState.ON);

                    webView.loadUrl(urlSmartClass);

                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            try {

                                // Download links are passed through JsBridge.prepareDownloadUrl
                                // and then loaded in this WebView instead of the DownloadManager.
                                // Any exception shows as a long toast.
                                url = JsBridge.prepareDownloadUrl(url);
                                webView.loadUrl(url);

                            } catch (Exception e) {
                                Toast.makeText(EmpLiveClassActivity.this, "Error  --> " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

        } else {
            showDialogAndFinish("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles back on key-down by going back in WebView history when possible and otherwise
        // closing. In SMART CLASS mode the WebView never loads a page, so back always closes.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

            if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                if (webView.canGoBack()) webView.goBack();

                else finish();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // onBackPressed goes through the default back handling rather than onKeyDown, so the
            // Up arrow closes the screen without walking WebView history.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
