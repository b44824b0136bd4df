package com.wellavan.imperialsc.utility_class;

import android.content.Context;
import android.net.Uri;

/**
 * The object the web pages of the app reach as window.Android, and the helper that turns a
 * download link of those pages into a document-viewer page, so the file opens in the same WebView
 * instead of being saved. The screens call the helper under three names; all give the same URL.
 */
public class JsBridge {

    /**
     * The screens only say that a download opens in the WebView "through the viewer URL"; they
     * name no viewer. This address, an outside service that shows a document given its URL, is an
     * assumption.
     */
    private static final String VIEWER_URL = "https://docs.google.com/viewer?url=";

    private Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    public static String toViewerUrl(String url) {
        return VIEWER_URL + Uri.encode(url);
    }

    public static String getDownloadUrl(String url) {
        return toViewerUrl(url);
    }

    public static String prepareDownloadUrl(String url) {
        return toViewerUrl(url);
    }
}
