/*
 * Robolectric tests walk the media screens against the stub server. They cover the photo and video
 * galleries, from category tile to full-screen photo or playing video, the student and staff live
 * classes, the e-classes and the smart-class upload page. Each test signs in a role, then hosts a
 * fragment through TestSupport.host or builds an activity from an intent. Every tap is followed
 * through launch, which checks the next started intent and builds that activity. The tile helper
 * waits until the RecyclerView has laid out an exact number of tiles before one is read or
 * clicked. videoUrl reads the url handed to FullVideoActivity, and played drives the player until
 * it issues its JavaScript call.
 */
package com.wellavan.imperialsc.activities;

import static android.os.Looper.getMainLooper;
import static com.wellavan.imperialsc.TestSupport.host;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;
import com.wellavan.imperialsc.activities.ui.e_classes.EClassessFragment;
import com.wellavan.imperialsc.activities.ui.gallery.GalleryFragment;
import com.wellavan.imperialsc.activities.ui.live_class.EmpLiveClassFragment;
import com.wellavan.imperialsc.activities.ui.live_class.LiveCLassFragment;
import com.wellavan.imperialsc.activities.ui.videoGallery.VideoGalleryFragment;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.utility_class.TouchImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

/** Photo and video galleries, e-classes and the live classes of students and staff, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    /**
     * Application context for sign-in, intents, the database and the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every screen here loads from the stub server, so it starts before each test.
        TestSupport.startServer();
    }

    @Test
    public void photoCategoryOpensItsPhotosThenTheTappedPhotoFullScreenAndZoomable() {
        TestSupport.signInStudent(app);
        AppCompatActivity host = host(new GalleryFragment());
        // The photo grid must show two categories, with Annual Day at position 0.
        View annualDay = tile(host.findViewById(R.id.rv_images), 2, 0);
        assertEquals("Annual Day", text(annualDay, R.id.cat_id));
        annualDay.performClick();

        // The category tap starts PhotoGalleryActivity, titled with the category name.
        PhotoGalleryActivity gallery = launch(PhotoGalleryActivity.class, host);
        assertEquals("Annual Day", gallery.getSupportActionBar().getTitle());
        // Annual Day holds two photos; Prize giving is the second.
        View prize = tile(gallery.findViewById(R.id.rv_images), 2, 1);
        assertEquals("Prize giving", text(prize, R.id.name));
        prize.performClick();

        PhotoGalleryViewPagerActivity pager = launch(PhotoGalleryViewPagerActivity.class, gallery);
        ViewPager photos = pager.findViewById(R.id.pager);
        // The viewer pages through every photo of the category, two here, and opens at the tapped
        // index 1.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());
        assertEquals("Prize giving", pager.getSupportActionBar().getTitle());
        // Waits until the stub server has served the tapped photo's image file, so the page holds
        // a loaded image before the pinch.
        waitFor(() -> TestSupport.server().requests.stream().anyMatch(r -> r.path.equals("img/photo-2.png")));

        // Reads the x scale of the page currently on screen; the pinch must raise it above its
        // starting value.
        TouchImageView image = shownPhoto(photos);
        float before = scale(image);
        pinch(image);
        assertTrue(scale(image) > before);
    }

    @Test
    public void videoCategoryOpensItsVideosAndTheTappedVideoPlays() {
        TestSupport.signInTeacher(app);
        AppCompatActivity host = host(new VideoGalleryFragment());
        // Science Fair is the second of two video categories.
        View fair = tile(host.findViewById(R.id.rv_images), 2, 1);
        assertEquals("Science Fair", text(fair, R.id.cat_id));
        fair.performClick();

        VideoGalleryActivity videos = launch(VideoGalleryActivity.class, host);
        assertEquals("Science Fair", videos.getSupportActionBar().getTitle());
        // The category holds a single video.
        View volcano = tile(videos.findViewById(R.id.rv_images), 1, 0);
        assertEquals("Volcano model", text(volcano, R.id.name));
        volcano.performClick();

        // The tapped video's id reaches the player as a loadVideo call starting at 0.0 seconds.
        assertEquals("javascript:loadVideo('science-001',0.0)", played(shadowOf(videos).getNextStartedActivity()));
    }

    @Test
    public void studentSeesTheLiveClassesOfTheirClassOnly() {
        TestSupport.signInStudent(app);
        AppCompatActivity host = host(new LiveCLassFragment());
        // Only one live class is listed: the one for the student's own class.
        View live = tile(host.findViewById(R.id.rv_images), 1, 0);
        assertEquals("Maths live: addition", text(live, R.id.name));
        // The tile's date is expected to be today's, in ISO form.
        assertEquals(java.time.LocalDate.now().toString(), text(live, R.id.date));
        live.performClick();
        // The tile opens FullVideoActivity with the live stream's address as its url extra.
        assertEquals("https://www.youtube.com/live/live-1a-001", videoUrl(host));
    }

    @Test
    public void teacherGetsTheirOwnClassSmartClassesUnderItsLabel() {
        SessionManager session = TestSupport.signInTeacher(app);
        // The staff screens read class sections from the local database, so they are loaded before
        // the fragment opens.
        fillClassSections(session);
        AppCompatActivity host = host(new EmpLiveClassFragment());
        // live_card opens EmpLiveClassActivity in SMART CLASS mode.
        host.findViewById(R.id.live_card).performClick();

        EmpLiveClassActivity smart = launch(EmpLiveClassActivity.class, host);
        assertEquals("SMART CLASS", smart.getSupportActionBar().getTitle());
        View live = tile(smart.findViewById(R.id.rv_images), 1, 0);
        // The section label shows the teacher's own class, and the grid holds that class's single
        // live class.
        assertEquals("Class 1-A", ((TextView) smart.findViewById(R.id.class_section)).getText().toString());
        assertEquals("Maths live: addition", text(live, R.id.name));
        live.performClick();
        assertEquals("https://www.youtube.com/live/live-1a-001", videoUrl(smart));
    }

    @Test
    public void adminPicksAClassSectionFromTheFilter() {
        SessionManager session = TestSupport.signInAdmin(app);
        fillClassSections(session);
        // The admin path builds the activity directly with the TYPE extra instead of going through
        // the fragment.
        Intent intent = new Intent(app, EmpLiveClassActivity.class).putExtra("TYPE", "SMART CLASS");
        EmpLiveClassActivity smart = Robolectric.buildActivity(EmpLiveClassActivity.class, intent).setup().get();
        assertEquals("Class 1-A", ((TextView) smart.findViewById(R.id.class_section)).getText().toString());
        // Waits for the first section's single tile before the filter is used.
        tile(smart.findViewById(R.id.rv_images), 1, 0);

        smart.findViewById(R.id.filter).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the entry at position 2 in the filter dialog's list; the grid then reloads for
        // Class 2-A.
        choices.performItemClick(null, 2, 2);
        // tileOrNull and text return null while the grid is empty or reloading, so the poll keeps
        // running rather than throwing.
        waitFor(() -> "Science live: magnets".equals(text(tileOrNull(smart.findViewById(R.id.rv_images)), R.id.name)));
        assertEquals("Class 2-A", ((TextView) smart.findViewById(R.id.class_section)).getText().toString());
    }

    @Test
    public void uploadSmartClassOpensTheWebPageWithTheBridge() {
        TestSupport.signInTeacher(app);
        AppCompatActivity host = host(new EmpLiveClassFragment());
        host.findViewById(R.id.upload_card).performClick();

        EmpLiveClassActivity upload = launch(EmpLiveClassActivity.class, host);
        WebView web = upload.findViewById(R.id.webview);
        // In upload mode top_layout is hidden and the WebView is shown.
        assertEquals(View.GONE, upload.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        // The url is passed as the assertion message, so a failure prints what was actually
        // loaded.
        assertTrue(url, url.contains("Api-Webview.php?college_code=IMPSC&web_type=Live-Class&session_id=1&token=tok-teacher"));
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof com.wellavan.imperialsc.utility_class.JsBridge);
        // opened again, the page is fetched once stale rather than shown from an old cached copy
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
    }

    @Test
    public void uploadSmartClassOpensOutsideLinksOutsideTheWebView() {
        TestSupport.signInTeacher(app);
        Intent intent = new Intent(app, EmpLiveClassActivity.class).putExtra("TYPE", "UPLOAD SMART CLASS");
        EmpLiveClassActivity upload = Robolectric.buildActivity(EmpLiveClassActivity.class, intent).setup().get();
        WebView web = upload.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A Live-Class page url is handled by loading it into the same WebView.
        String own = "https://app.portal.example/Api-Webview.php?web_type=Live-Class&page=2";
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // Returning true here too means the WebView does not load the outside url itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());    // not beside the bridge
        // Instead, the outside address is handed to the system as an ACTION_VIEW intent.
        Intent outside = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page", outside.getDataString());
    }

    @Test
    public void eClassesListTheSchoolsVideos() {
        TestSupport.signInStudent(app);
        AppCompatActivity host = host(new EClassessFragment());
        // English: poems is the second of two e-class videos.
        View english = tile(host.findViewById(R.id.rv_images), 2, 1);
        assertEquals("English: poems", text(english, R.id.name));
        english.performClick();
        assertEquals("https://www.youtube.com/watch?v=eclass-e001", videoUrl(host));
    }

    @Test
    public void eClassesLeftForAnotherAppKeepNoTilesOfTheClearedList() {
        TestSupport.signInStudent(app);
        // The fragment is added by hand to a controller-built activity, so the test can pause and
        // stop it.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EClassessFragment()).commitNow();
        RecyclerView grid = controller.get().findViewById(R.id.rv_images);
        // Waits until both tiles are laid out before leaving the screen.
        tile(grid, 2, 0);
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));    // the next layout
        // After stop, the cleared list leaves the grid with no child views at all.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aRefusedTokenSignsOut() {
        SessionManager session = new SessionManager(app);
        // A student sign-in whose token the stub server refuses.
        session.createStudentSession("stale-token", "1", "1", "A", "");
        AppCompatActivity host = host(new LiveCLassFragment());
        // The sign-out follows the server's answer, so the test polls before reading the started
        // screen.
        waitFor(() -> !session.isLoggedIn());
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** The grid's tile at position, once the grid shows count tiles. */
    private static View tile(RecyclerView grid, int count, int position) {
        // Waits until the adapter's item count and the laid-out children both equal count, so the
        // view holder at position is bound when it is read.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View tileOrNull(RecyclerView grid) {
        // Returns the only tile when exactly one is laid out, otherwise null, so a poll never
        // touches a half-built grid.
        return grid.getAdapter() != null && grid.getChildCount() == 1 ? grid.getChildAt(0) : null;
    }

    private static String text(View tile, int id) {
        // A null tile gives null, so the result can be compared inside a poll without a null
        // check.
        return tile == null ? null : ((TextView) tile.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T launch(Class<T> type, Activity from) {
        // Takes the next intent that from started; it must target type, and the activity is then
        // built from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String videoUrl(Activity from) {
        // Every video tap here must start FullVideoActivity; its url extra is returned.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private void fillClassSections(SessionManager session) {
        DatabaseHelper db = new DatabaseHelper(app, null, null, 0);
        // Loads the sections from the stub server through MainActivity's loader; three sections
        // are expected to arrive.
        MainActivity.loadSections(db, session);
        waitFor(() -> db.getClassSections().size() == 3);
    }

    /** Opens FullVideoActivity, lets the network come up and the player page report ready: the JS call it gets. */
    private String played(Intent intent) {
        FullVideoActivity video = Robolectric.buildActivity(FullVideoActivity.class, intent).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Firing onAvailable on every registered network callback makes the activity see the
        // network come up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // Runs the work that the network callbacks posted.
        shadowOf(getMainLooper()).idle();
        // The player view wraps its WebView, so a depth-first search finds it.
        WebView web = webView(video.findViewById(R.id.youtube_player_view));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // Reports the IFrame API as ready and then the player as ready, in that order, so the
        // player issues its load call.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(getMainLooper()).idle();
        // The load call reaches the WebView as a javascript: url, so the last loaded url is that
        // call.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static WebView webView(View view) {
        // Depth-first: returns the view itself or the first WebView found in child order, and null
        // if there is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TouchImageView shownPhoto(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge matches the pager's scroll position is the one on screen.
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.image);
        }
        // No page aligned with the scroll position means nothing is shown.
        throw new AssertionError("no page shown");
    }

    private static float scale(View image) {
        float[] values = new float[9];
        ((TouchImageView) image).getImageMatrix().getValues(values);
        // The 3x3 image matrix is read into nine floats; MSCALE_X is the horizontal zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart across the middle of the view. */
    private static void pinch(View view) {
        // All events of one gesture share a single down time.
        long down = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // The first finger goes down 20 px left of the centre.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        // The second pointer's index, 1, is shifted into the action bits; the fingers start 40 px
        // apart.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 20));
        for (int step = 1; step <= 10; step++) {
            // Ten moves widen half from 30 to 120, so the fingers go from 60 to 240 px apart.
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, cx, cy, 20 + step * 10));
        }
        // The second finger lifts at the widest spread, half 120.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 120));
    }

    private static MotionEvent touch(long down, int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // Pointer 0 sits half to the left of cx and pointer 1 half to the right, both at cy.
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event carries two pointers, zero meta and button state, a precision of 1 on both
        // axes, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
