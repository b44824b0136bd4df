/*
 * Checks the SMS screens inside a bare AppCompatActivity host. The staff SMS menu's buttons must
 * start FeesActivity with TYPE and NAME extras. The student-SMS fragment must load a web page
 * whose query carries the session, register a JsBridge as "Android", route downloads to an online
 * document viewer and handle load errors. Each test signs in a role first and then hosts the
 * fragment through host, whose commit must finish before any view is looked up.
 */
package com.wellavan.imperialsc.activities.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.FeesActivity;
import com.wellavan.imperialsc.activities.ui.student_sms.StudentSMSFragment;
import com.wellavan.imperialsc.utility_class.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The SMS menu's buttons open the SMS pages; the student-SMS page loads with the bridge and shows downloads in place. */
@RunWith(RobolectricTestRunner.class)
public class SmsPagesTest {

    @Test
    public void eachButtonOpensItsSmsPage() {
        TestSupport.signInAdmin(RuntimeEnvironment.getApplication());
        AppCompatActivity host = host(new StaffStudentSmsFragment());
        // Each click queues one started activity, and getNextStartedActivity pops the oldest from
        // the shadow. The second button's intent is therefore read next, in click order.
        host.findViewById(R.id.fees_sms).performClick();
        Intent fees = shadowOf(host).getNextStartedActivity();
        assertEquals(FeesActivity.class.getName(), fees.getComponent().getClassName());
        assertEquals("FEE", fees.getStringExtra("TYPE"));
        assertEquals("SMS", fees.getStringExtra("NAME"));
        host.findViewById(R.id.send_smd).performClick();
        // For the second button only TYPE is checked, and it must be SEN rather than FEE.
        assertEquals("SEN", shadowOf(host).getNextStartedActivity().getStringExtra("TYPE"));
    }

    @Test
    public void studentSmsPageLoadsWithTheBridgeAndOpensDownloadsInTheViewer() {
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        WebView page = host(new StudentSMSFragment()).findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        // The last loaded URL is parsed so that each query parameter is checked by name, whatever
        // its position in the string.
        Uri loaded = Uri.parse(shadow.getLastLoadedUrl());
        assertEquals("student-sms", loaded.getQueryParameter("web_type"));
        assertEquals("IMPSC", loaded.getQueryParameter("college_code"));
        assertEquals("1", loaded.getQueryParameter("session_id"));
        assertEquals("tok-teacher", loaded.getQueryParameter("token"));
        // The bridge must be registered under the name Android and be a JsBridge instance.
        assertTrue(shadow.getJavascriptInterface("Android") instanceof JsBridge);

        String file = "https://app.example/files/list.pdf";
        // The download listener is driven by hand with a PDF. Instead of downloading, the web view
        // must load a viewer page whose url parameter is the file's address.
        shadow.getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 10);
        Uri viewer = Uri.parse(shadow.getLastLoadedUrl());
        assertEquals("docs.google.com", viewer.getHost());
        assertEquals(file, viewer.getQueryParameter("url"));

        // offline with nothing cached: the home page failing is not reloaded, another page failing goes home
        shadow.getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", loaded.toString());
        // After the home URL fails, the last load is still the viewer page, so no reload was
        // issued.
        assertEquals(viewer.toString(), shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", viewer.toString());
        // After the viewer URL fails, the home URL is loaded again.
        assertEquals(loaded.toString(), shadow.getLastLoadedUrl());
    }

    private static AppCompatActivity host(Fragment fragment) {
        // setup drives the activity to resumed, so the fragment added next gets its view straight
        // away.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the add synchronously, so the fragment's views can be found as soon as
        // this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
