/*
 * Opens one admin page of the school portal inside a WebView and keeps the user inside that
 * portal. For a user whose role is "Admin", onCreate maps the "TYPE" extra to a web_type value and
 * builds the start URL with the college code, session id and login token from the session.
 * FeesWebClient keeps links on the start page's scheme and host inside the WebView and hands the
 * rest to external apps. It also reloads the start page after load errors elsewhere and prints any
 * finished receipt page. Page scripts reach the app through a JsBridge registered as "Android",
 * downloads are rerouted through JsBridge.getDownloadUrl, and the back key walks the WebView
 * history before closing the screen.
 */
package com.wellavan.imperialsc.activities;

import android.annotation.SuppressLint;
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
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.JsBridge;

import java.util.Map;

public class FeesActivity extends AppCompatActivity {
    /**
     * Shows the portal page; it is bound and configured in onCreate.
     */
    private WebView webView;
    /**
     * url is the start page and the reference for isPortalUrl and for error reloads. lastUrl is
     * set to the same value and read by the back-key handler. type is the short page code from the
     * "TYPE" extra.
     */
    private String url, lastUrl, type;
    private SessionManager session;
    /**
     * The session's user-details map; its "emp_type" entry decides whether any page is chosen.
     */
    private Map<String, String> params;

    /**
     * An inner class, so its callbacks can reach the activity's url field and methods.
     */
    class FeesWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Any finished page whose URL contains the receipt-print script name goes straight to
            // the system print dialog; other pages are left alone.
            if (url.contains("Api-User-Print-Receipt.php")) {
                printWebView(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Here url is the activity field, not failingUrl, so a load error elsewhere reloads the
            // start page. A failing start page is not reloaded, which would fail again endlessly.
            if (!failingUrl.equals(url)) {
                view.loadUrl(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isPortalUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    // ACTION_VIEW lets the system pick an app. When none can handle it, the
                    // exception is only logged and the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.i("Error", " --> " + e.getMessage());
                }
            }
            // Returning true in every case stops the WebView from loading the URL by itself, so
            // only the branches above decide where it goes.
            return true;
        }
    }

    /**
     * True only when both URLs exist and share scheme and host, compared ignoring case; port and
     * path are not compared. When no start page was chosen, url is null and every link counts as
     * external.
     */
    private boolean isPortalUrl(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri link = Uri.parse(target);
        // A target without a scheme, such as a bare relative string, has a null scheme and fails
        // the first test.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(link.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(link.getHost());
    }

    private void printWebView(WebView view) {
        // PrintManager and WebView print adapters exist from API 19 (KitKat); on older devices
        // printing is skipped with no message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
                // The job name is the app name followed by " Print Test". Default attributes leave
                // the choice of paper and printer to the user in the system dialog.
                String jobName = getString(R.string.app_name) + " Print Test";
                printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
            } catch (Exception e) {
                Log.i("Error", " --> " + e.getMessage());
            }
        }
    }

    /**
     * A non-cancelable dialog whose Ok button also closes the activity.
     */
    public void showErrorDialog(String msg) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(FeesActivity.this, R.style.myAlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.school_logo);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
        });
        builder.create().show();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        session = new SessionManager(this);

        // Everything below, including the WebView setup, runs only with a connection. Otherwise
        // the closing error dialog is the only UI.
        if (session.isInternetAvailable(this)) {

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            Intent intent = getIntent();
            if (intent != null) {
                // The short code that selects the portal page below. The "NAME" extra becomes the
                // title, or an empty title if it is missing.
                type = intent.getStringExtra("TYPE");
                actionBar.setTitle(intent.getStringExtra("NAME") != null
                                 ? intent.getStringExtra("NAME") : "");
            }

            webView = findViewById(R.id.webview);
            params = session.getUserDetails();
            String role = params.get("emp_type");
            // A page is chosen only when type is non-empty, role is exactly "Admin"
            // (case-sensitive) and type matches one of the codes below; in every other case url
            // stays null. For example, TYPE "PF" gives web_type=paid-fees-report, followed by the
            // session id and token.
            if (type != null && !type.isEmpty()) {
                if (role != null) {
                    // Each branch builds the same Api-Webview.php URL and differs only in
                    // web_type. Adding a page means adding one more branch with its code and
                    // web_type value.
                    if (role.equals("Admin") && type.equals("FR")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=fees-receipt&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("PF")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=paid-fees-report&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("UF")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=unpaid-fees-report&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("EC")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Expense-Category&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("EE")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Expense&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("ER")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Expense-Report&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("SY")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Summary&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("MC")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=miscellaneous-category&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("MR")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=miscellaneous-receipt&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("MRT")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=miscellaneous-report&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("STU")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=student-sms&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("STA")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=staff-sms&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("OTH")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Other-SMS&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("FEE")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Fees-SMS&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("TRS")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=Transport-SMS&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("SHO")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                                            +session.getCollegeCode()+"&web_type=Show-SMS&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("SEN")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                                            +session.getCollegeCode()+"&web_type=sms-queue&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("VI")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=vehicle-income-report&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("ST")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=student-leave-transport&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("VR")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=vehicle-allotment-report&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("VD")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=vehicle-allotment-details&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else if (role.equals("Admin") && type.equals("VA")) {
                        lastUrl = url = "https://portal.example/Api-Webview.php?college_code="
                            +session.getCollegeCode()+"&web_type=vehicle-allotment&session_id="
                                            +session.getSessionId()
                                            +"&token="+session.getUserDetails().get("token");
                    } else {
                        // Reached for a role other than "Admin" or for an unknown code; url and
                        // lastUrl stay null.
                        Log.i("WEB", "LOGIN IS NOT FOUND");
                    }
                }
            } else {
                // Reached when TYPE is absent or empty; url stays null here too.
                Log.i("TYPE", "TYPE IS NOT FOUND");
            }

            // Set before loadUrl, so the very first navigation already goes through the portal
            // check and receipt printing.
            webView.setWebViewClient(new FeesWebClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The usual HTTP cache rules apply, so a report is fetched again once its cached
                // copy is stale.
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            // Database and DOM storage let portal scripts keep data in web storage from one page
            // to the next.
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Lays the page out at its viewport width and zooms out so the whole width fits the
            // screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Portal scripts need JavaScript, and so does any call into the JsBridge interface.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setPadding(0, 0, 0, 0);
            // Page scripts see this object as window.Android. An injected object becomes visible
            // from the next page load, so this call must come before loadUrl.
            webView.addJavascriptInterface(new JsBridge(FeesActivity.this), "Android");
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // loadUrl returns at once and the page loads after onCreate, so the listener
            // registered next is in place before any download can start.
            webView.loadUrl(url);

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    try {
                        // The download URL is converted by JsBridge.getDownloadUrl and the result
                        // is loaded into the WebView. Any exception shows as a long toast.
                        webView.loadUrl(JsBridge.getDownloadUrl(url));
                    } catch (Exception e) {
                        Toast.makeText(FeesActivity.this, "Error  --> "+e.getMessage(),
                                       Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            showErrorDialog("NO INTERNET! PLEASE TRY AGAIN LATER");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts on the key press only, not the release; other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    // When lastUrl contains "fees-receipt.php", back reloads it instead of
                    // stepping back through history.
                    if (lastUrl.contains("fees-receipt.php")) {
                        webView.loadUrl(lastUrl);
                    } else {
                        webView.goBack();
                    }
                } else {
                    // With no history left, back closes the screen.
                    finish();
                }
                // Returning true consumes the key, so the default back handling does not also
                // finish the activity.
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow steps back through the WebView history like the back key, but without
            // the lastUrl reload case.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
