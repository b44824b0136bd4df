package app.player.fade;

import android.annotation.SuppressLint;

import java.util.Arrays;

public final class TimeFormatKt {
    @SuppressLint("DefaultLocale")
    public static final String formatTime(float seconds) {
        // Fractions are truncated and minutes never roll into hours: 125.7 gives "2:05" and 3725
        // gives "62:05".
        int minutes = (int)(seconds / (float)60);
        int remainingSeconds = (int)(seconds % (float)60);
        String format = "%d:%02d";
        Object[] args = new Object[]{minutes, remainingSeconds};
        String result = java.lang.String.format(format, Arrays.copyOf(args, args.length));
        return result;
    }
}
