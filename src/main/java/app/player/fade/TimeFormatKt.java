/*
 * Formats a count of seconds as minutes and zero-padded whole seconds; for example, 125.7 becomes
 * 2:05.
 */
package app.player.fade;

import android.annotation.SuppressLint;

public final class TimeFormatKt {
    @SuppressLint("DefaultLocale")
    public static final String formatTime(float seconds) {
        int minutes = (int)(seconds / 60);
        int remainingSeconds = (int)(seconds % 60);
        return String.format("%d:%02d", minutes, remainingSeconds);
    }
}
