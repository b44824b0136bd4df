/*
 * Robolectric tests cover the fee screens against the stub server: a student's receipt list and
 * its print page, the office web pages shown by FeesActivity, and the office menu fragments that
 * open them. Each test signs in a student or an admin first. The screen is then either hosted
 * through TestSupport.host or built from an intent. FeesActivity takes two extras: NAME becomes
 * the action bar title and TYPE picks the web page. For example, TYPE FR loads
 * web_type=fees-receipt. assertOpens checks the two extras that each menu button sends.
 */
package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.host;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.expense.ExpenseFragment;
import com.wellavan.imperialsc.activities.ui.fees.FeesFragment;
import com.wellavan.imperialsc.activities.ui.income.IncomeFragment;
import com.wellavan.imperialsc.activities.ui.vehicle.VehicleFragment;
import com.wellavan.imperialsc.utility_class.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;

/** A student's fee receipts and their print page; the school office pages and the menus that open them. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {
    /**
     * Application context used to sign in and to build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Both the receipt list and the print page read from the stub server, so it must be
        // started before each test.
        TestSupport.startServer();
    }

    @Test
    public void aStudentSeesOwnReceiptsAndPrintsOne() throws Exception {
        TestSupport.signInStudent(app);
        AppCompatActivity host = host(new FeesFragment());
        ListView list = host.findViewById(R.id.listview_fees);
        // The receipts arrive asynchronously, so the test waits for the adapter before counting
        // rows.
        waitFor(() -> list.getAdapter() != null);
        // The signed-in student has exactly one receipt on the stub server.
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter, so no layout pass of the ListView is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("R-1001", ((TextView) row.findViewById(R.id.receipt_id)).getText().toString());

        // The print button starts FeesViewPrintActivity with a url extra made of the receipt
        // number, the student's token and session id 1.
        row.findViewById(R.id.print_fees).performClick();
        Intent print = shadowOf(host).getNextStartedActivity();
        assertEquals(FeesViewPrintActivity.class.getName(), print.getComponent().getClassName());
        String url = "http://127.0.0.1:8089/Api-User-Print-Receipt.php?receipt_no=R-1001&token=tok-student&session_id=1";
        assertEquals(url, print.getStringExtra("url"));
        // The print activity is built from the very intent the row started; its WebView must load
        // that same url.
        FeesViewPrintActivity page = Robolectric.buildActivity(FeesViewPrintActivity.class, print).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The shadow WebView only records the url, so the page is fetched from the stub server
        // directly; it must hold a row for receipt R-1001 and its term.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<td>R-1001</td><td>April - June</td>"));
        }
    }

    @Test
    public void anOfficePageLoadsWithTheBridgeBackKeyAndDownloads() {
        TestSupport.signInAdmin(app);
        // TYPE FR with NAME FEES must give the fees-receipt page under the title FEES.
        Intent intent = new Intent(app, FeesActivity.class).putExtra("TYPE", "FR").putExtra("NAME", "FEES");
        FeesActivity activity = Robolectric.buildActivity(FeesActivity.class, intent).setup().get();
        assertEquals("FEES", activity.getSupportActionBar().getTitle().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        // The start url combines the college code, the web type, session id 1 and the admin's
        // token.
        assertEquals("https://portal.example/Api-Webview.php?college_code=IMPSC&web_type=fees-receipt&session_id=1&token=tok-admin",
                web.getLastLoadedUrl());
        // The page can call into the app through a JsBridge registered under the name Android.
        assertTrue(web.getJavascriptInterface("Android") instanceof JsBridge);
        // a report opened again is fetched again once stale, not shown from an old cached copy
        assertEquals(WebSettings.LOAD_DEFAULT, ((WebView) activity.findViewById(R.id.webview)).getSettings().getCacheMode());

        // A download started inside the page is not handed off elsewhere; the WebView instead
        // loads the url that JsBridge.getDownloadUrl builds from the file's address.
        web.getDownloadListener().onDownloadStart("https://portal.example/files/r.pdf", "", "", "application/pdf", 1);
        assertEquals(JsBridge.getDownloadUrl("https://portal.example/files/r.pdf"), web.getLastLoadedUrl());

        // While the WebView has history, Back steps back in the page exactly once.
        web.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        // With no history left, Back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStartPageThatFailsToLoadIsNotReloadedOverAndOver() {
        TestSupport.signInAdmin(app);
        Intent intent = new Intent(app, FeesActivity.class).putExtra("TYPE", "FR").putExtra("NAME", "FEES");
        ShadowWebView web = shadowOf((WebView) Robolectric.buildActivity(FeesActivity.class, intent).setup().get().findViewById(R.id.webview));
        // The first url loaded at setup is the start page.
        String start = web.getLastLoadedUrl();
        WebView failed = new WebView(app);    // the view the error is reported for, with nothing loaded yet
        // An error reported for the start page itself loads nothing into the failed view, so a
        // start page that cannot be reached is not retried in a loop.
        web.getWebViewClient().onReceivedError(failed, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", start);
        assertNull(shadowOf(failed).getLastLoadedUrl());
        // a page reached from it that fails still brings the start page back
        web.getWebViewClient().onReceivedError(failed, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "https://portal.example/other.php");
        // The failed view is sent back to the recorded start url.
        assertEquals(start, shadowOf(failed).getLastLoadedUrl());
    }

    @Test
    public void theOfficeMenusOpenTheirPages() {
        TestSupport.signInAdmin(app);
        // Each row names the menu fragment, its button, and the TYPE and NAME that FeesActivity
        // must receive.
        assertOpens(new FeesFragment(), R.id.unpaid_fees, "UF", "FEES");
        assertOpens(new IncomeFragment(), R.id.miscellaneous_receipt, "MR", "INCOME");
        assertOpens(new ExpenseFragment(), R.id.summary, "SY", "EXPENSE");
        assertOpens(new VehicleFragment(), R.id.vehicle_allotment, "VA", "VEHICLE");
    }

    /**
     * Hosts the menu fragment, taps the button, and checks that FeesActivity is started with the
     * given extras.
     */
    private void assertOpens(Fragment menu, int button, String type, String name) {
        AppCompatActivity host = host(menu);
        host.findViewById(button).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FeesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("TYPE"));
        assertEquals(name, intent.getStringExtra("NAME"));
    }
}
