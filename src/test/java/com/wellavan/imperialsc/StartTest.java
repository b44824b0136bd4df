/*
 * Runs the app's launch in Robolectric with native graphics on a fixed 360x640 dp xhdpi screen. It
 * advances the main looper past the splash, builds whatever activity the splash started from that
 * same intent, then draws the window's decor view into a bitmap and saves it as a PNG. It finally
 * checks that the reached screen is the login-type screen and that the file has content.
 */
package com.wellavan.imperialsc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wellavan.imperialsc.activities.LoginTypeActivity;
import com.wellavan.imperialsc.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (StartApp runs this through JUnitCore): the stub server starts, the launcher
 * MainActivity opens, the splash passes, the screen it leads to opens and is drawn to start.dir/screen.png
 * (under surefire: the build's screenshots folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void start() throws IOException {
        TestSupport.startServer();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted within the next 3 s of looper time; without this the splash has
        // started nothing, and getNextStartedActivity returns null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The activity is built from the started intent itself, so it receives any extras the
        // splash put on it.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi one dp is two pixels, so a 360
        // dp wide screen gives 720 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder comes from start.dir, else app.screenshotDir, else target/start relative to
        // the working directory.
        File png = new File(System.getProperty("start.dir", System.getProperty("app.screenshotDir", "target/start")), "screen.png");
        // The folder is created first, so a first run does not fail when the stream is opened.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");

        // nobody is signed in on a fresh start
        assertEquals(LoginTypeActivity.class, screen.getClass());
        assertTrue(png.length() > 0);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent names its target by class name only, so the class is loaded by
            // reflection; a missing class fails the test as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
