/*
 * Shows the student SMS page of the college web service inside a WebView, addressed by the college
 * code, session id and login token from SessionManager. initWebView builds that page URL and
 * configures caching, DOM storage and JavaScript. It also exposes JsBridge to page scripts under
 * the name Android and sends downloads through JsBridge.toViewerUrl back into the same view. The
 * inner client keeps https links on the page's own host inside the view and hands all other links
 * to other apps. It also starts printing when the receipt page finishes loading, and returns to
 * the home page after load errors elsewhere.
 */
package com.wellavan.imperialsc.activities.ui.student_sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.JsBridge;

public class StudentSMSFragment extends Fragment {

    private WebView webView;
    private SessionManager sessionManager;
    private Context hostContext;
    /**
     * Built once in initWebView. The client compares links and failing URLs against it, so it must
     * be set before the first load.
     */
    private String pageUrl;

    public StudentSMSFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.student_sms_layout, container, false);
        initWebView(root);
        return root;
    }


    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    /**
     * Printing needs API 19, so on older devices nothing happens. The job is named after the app
     * name plus a fixed suffix, and any failure is only logged.
     */
    private void printWebView(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                PrintManager printManager = (PrintManager) hostContext.getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
                printManager.print(getString(R.string.app_name)+ " Print Test", printAdapter, new PrintAttributes.Builder().build());
            } catch (Exception ex) {
                Log.i("Error", " --> " + ex.getMessage());
            }
        }
    }

    private void initWebView(View v) {

        sessionManager = new SessionManager(hostContext);
        webView = v.findViewById(R.id.webview);
        pageUrl = "https://app.example/Api-Webview.php?college_code="+sessionManager.getCollegeCode()+ "&web_type=student-sms&session_id="+sessionManager.getSessionId()+"&token="+sessionManager.getUserDetails().get("token");
        webView.setWebViewClient(new StudentSMSWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached copies are used whenever present, even expired ones, and the network only on
            // a cache miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        // Page scripts reach JsBridge as window.Android; JavaScript is enabled above so the
        // interface can be called.
        webView.addJavascriptInterface(new JsBridge(hostContext), "Android");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl(pageUrl);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A download is not saved to disk; its URL is turned into a viewer URL and
                    // opened in this same view.
                    String documentUrl = JsBridge.toViewerUrl(url);
                    webView.loadUrl(documentUrl);
                } catch (Exception ex) {
                    Toast.makeText(hostContext, "Error  --> " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    class StudentSMSWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isAppPage(url)) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ex) {
                Log.i("Error", " --> " + ex.getMessage());
            }
            return true;
        }

        private boolean isAppPage(String url) {
            Uri target = Uri.parse(url);
            Uri home = Uri.parse(pageUrl);
            return "https".equalsIgnoreCase(target.getScheme())
                    && home.getHost() != null
                    && home.getHost().equalsIgnoreCase(target.getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Matched by substring, so the receipt page triggers printing whatever its query
            // string.
            if (url.contains("Api-User-Print-Receipt.php")) {
                printWebView(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error on another page sends the view back to the home page; an error on the
            // home page itself is left shown, so it is not reloaded over and over.
            if (!pageUrl.equals(failingUrl)) view.loadUrl(pageUrl);
        }
    }
}
