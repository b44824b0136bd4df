/*
 * Loads a fee page into a WebView with JavaScript on. Once the WebViewClient reports that loading
 * has finished, it hands the WebView's print adapter to the system PrintManager. Control runs from
 * onCreate through loadUrl to onPageFinished and then printWebView. The webView field is set in
 * onCreate before the load starts.
 */
package com.wellavan.imperialsc.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;

/**
 * Shows one fee receipt, the page named by the "url" extra, in a WebView and sends it to the
 * print service when the page has finished loading. Up and back close it.
 */
public class FeesViewPrintActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that this load's onPageFinished is seen. Printing
        // starts from that callback, so the print adapter is built from the loaded content.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(view);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void printWebView(WebView view) {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
            // The job name is the app name plus a fixed suffix.
            String jobName = getString(R.string.app_name) + " Print Test";
            // Default PrintAttributes leave paper size, margins and colour to the system print
            // dialog.
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        } catch (Exception e) {
            // Failures are only logged, and the screen stays open with the page shown.
            Log.i("Error", " --> " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes this screen and does not navigate to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
