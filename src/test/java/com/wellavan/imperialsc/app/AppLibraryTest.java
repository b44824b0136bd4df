/*
 * Runs under Robolectric so that real Android views, an Activity and the main looper can be used
 * in a plain unit test. Each test builds its views, drives the code under test directly, and
 * checks visibility, alpha, text or drawables. Timed behaviour is tested by moving the main
 * looper's clock forward by hand through idle.
 */
package com.wellavan.imperialsc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;

import java.time.Duration;
import java.util.Arrays;

import app.menu.MenuItem;
import app.menu.adapter.MenuAdapter;
import app.player.fade.TimeFormatKt;
import app.player.fade.ViewFadeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library pieces under app/: time format, player-driven fade, menu rows. */
@RunWith(RobolectricTestRunner.class)
public class AppLibraryTest {

    @Test
    public void formatTimeTruncatesAndNeverRollsIntoHours() {
        // 125.7 s is cut to 125 s, which is 2 min 5 s; rounding would have given 126 s and "2:06".
        assertEquals("2:05", TimeFormatKt.formatTime(125.7f));
        // 3725 s is 62 min 5 s; with an hours field it would read "1:02:05".
        assertEquals("62:05", TimeFormatKt.formatTime(3725f));
    }

    @Test
    public void playerStatesFadeTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View controls = new View(activity);
        activity.setContentView(controls);
        // The listener is fed states directly with a null player, so onStateChange must not use
        // its player argument for these states.
        ViewFadeListener fade = new ViewFadeListener(controls);

        fade.onStateChange(null, PlayerState.PLAYING);
        // At 2 s the 3 s hide delay has not yet run out, so the controls are still shown.
        idle(2000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(2000); // past the 3 s delay and the 300 ms fade
        // At 4 s in total, both the delay and the fade are over.
        assertEquals(0f, controls.getAlpha(), 0f);
        assertEquals(View.GONE, controls.getVisibility());

        fade.onStateChange(null, PlayerState.PAUSED);
        // The controls were GONE, so this toggle shows them again.
        fade.toggleVisibility();
        idle(5000); // shown, and no auto-hide while paused
        assertEquals(1f, controls.getAlpha(), 0f);
        assertEquals(View.VISIBLE, controls.getVisibility());

        // PLAYING starts the hide timer again; the ENDED that follows must stop it, or the
        // controls would be hidden 5 s later.
        fade.onStateChange(null, PlayerState.PLAYING);
        fade.onStateChange(null, PlayerState.ENDED);
        idle(5000); // shown, and no auto-hide once the video has ended
        assertEquals(1f, controls.getAlpha(), 0f);
        assertEquals(View.VISIBLE, controls.getVisibility());

        fade.onStateChange(null, PlayerState.BUFFERING);
        fade.toggleVisibility(); // ignored once buffering made the player inactive
        idle(1000);
        // The view is still shown, so the toggle changed nothing.
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void rowsShowTextIconAndRunTheirListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is held in an array because a lambda can only capture effectively final locals,
        // but it may still change an array's element.
        boolean[] clicked = new boolean[1];
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new MenuAdapter(activity, Arrays.asList(
                new MenuItem("Share", android.R.drawable.ic_menu_share, v -> { }),
                new MenuItem("Close", null, v -> clicked[0] = true))));
        activity.setContentView(list);
        // The layout pass runs on the main looper, so the rows exist as children only after the
        // looper has run.
        idle(100);

        // The casts check that each row's view is the TextView itself.
        TextView withIcon = (TextView) list.getChildAt(0);
        TextView plain = (TextView) list.getChildAt(1);
        assertEquals("Share", withIcon.getText().toString());
        // Index 0 of getCompoundDrawables is the left or start drawable, where the icon goes.
        assertNotNull(withIcon.getCompoundDrawables()[0]);
        assertEquals("Close", plain.getText().toString());
        // A null icon gives a row with no drawable at all.
        assertNull(plain.getCompoundDrawables()[0]);
        plain.performClick();
        assertTrue(clicked[0]);
    }

    private static void idle(long ms) {
        // idleFor moves the looper's clock forward and runs every task that falls due by then,
        // including delayed posts and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
