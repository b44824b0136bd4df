/*
 * Fades a target view in and out as the YouTube player changes state; of the player callbacks,
 * only onStateChange acts. onStateChange first records whether video is playing, then either marks
 * the player active and schedules or cancels the auto-hide, or forces the view back to full
 * opacity. animateAlpha is the single path that changes opacity. It is gated on playerActive,
 * keeps the visible flag and the hide scheduling in step, and starts an animation whose Listener
 * switches GONE and VISIBLE at the ends. All scheduling uses the target view's Handler, so nothing
 * is posted while the view has none.
 */
package app.player.fade;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

/**
 * Listener to Youtube player to fade out target view after predefined delay.
 */
public final class ViewFadeListener implements YouTubePlayerListener {
    /**
     * Fades run only while this is set. PAUSED, VIDEO_CUED and PLAYING set it; BUFFERING and UNSTARTED clear it.
     */
    private boolean playerActive;

    /**
     * Like playerActive, this gates animateAlpha: no fade runs while it is true.
     */
    private boolean controlsLocked;

    /**
     * Set only by PLAYING in updatePlaybackFlag; it decides whether showing the view also schedules
     * the auto-hide.
     */
    private boolean playing;
    /**
     * Posted on the view's handler to fade the view out after hideDelay; the same instance is
     * passed to removeCallbacks, so a pending hide can be cancelled.
     */
    private Runnable hideTask;

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        // The playing flag is updated before the switch so any animateAlpha call below sees the
        // new state; on ENDED, for example, playing turns false first, so the fade-in cancels the
        // hide instead of queuing it.
        this.updatePlaybackFlag(state);
        switch (state) {
            case PAUSED:
            case VIDEO_CUED:
            case PLAYING:
                this.playerActive = true;
                // PLAYING queues the hide after hideDelay (3000 ms by default). PAUSED and
                // VIDEO_CUED remove every queued copy, so the view stays up while playback is
                // stopped.
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    Handler handler = this.targetView.getHandler();
                    if (handler != null) {
                        handler.postDelayed(this.hideTask, this.hideDelay);
                    }
                } else {
                    Handler handler = this.targetView.getHandler();
                    if (handler != null) {
                        handler.removeCallbacks(this.hideTask);
                    }
                }
                break;
            case BUFFERING:
            case UNSTARTED:
                // Opacity is restored before playerActive is cleared, because animateAlpha does
                // nothing once the flag is false.
                this.animateAlpha(1f);
                this.playerActive = false;
                break;
            case UNKNOWN:
            case ENDED:
                // playerActive is left as it was, so toggles keep working after the video ends.
                this.animateAlpha(1f);
                break;
            default:
        }

    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float second) {
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float second) {
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
    }

    public final void toggleVisibility() {
        // Flips between 0 and 1 using the visible flag, which animateAlpha updates only when a
        // fade actually runs.
        this.animateAlpha(this.visible ? 0f : 1f);
    }

    private final void animateAlpha(float alpha) {
        // When the gate fails nothing changes: visible keeps its old value and no hide is
        // scheduled or cancelled.
        if (this.playerActive && !this.controlsLocked) {
            this.visible = alpha != 0f;
            // Showing during playback re-arms the hide; hiding, or showing when not playing,
            // cancels it. Example: a tap while playing fades the view in to 1 and queues HideTask
            // 3000 ms later, which calls animateAlpha(0f).
            if (alpha == 1f && this.playing) {
                Handler handler = this.targetView.getHandler();
                if (handler != null) {
                    handler.postDelayed(this.hideTask, this.hideDelay);
                }
            } else {
                Handler handler = this.targetView.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(this.hideTask);
                }
            }

            // Each animation gets a new Listener that carries its target alpha, so the end
            // callbacks know which way the fade ran.
            this.targetView.animate().alpha(alpha).setDuration(this.fadeDuration).setListener(new Listener(alpha)).start();
        }

    }

    private final void updatePlaybackFlag(PlayerConstants.PlayerState state) {

        // Only ENDED, PAUSED and PLAYING change the flag; BUFFERING and other states keep the last
        // value, so buffering during playback still counts as playing.
        switch (state) {
            case ENDED:
            case PAUSED:
                this.playing = false;
                break;
            case PLAYING:
                this.playing = true;
                break;
            default:
        }

    }

    /**
     * Starts true, so the first toggleVisibility fades the view out.
     */
    private boolean visible = true;
    private final View targetView;
    /**
     * Both times are in milliseconds: 300 for each fade and 3000 before the auto-hide.
     */
    private long fadeDuration = 300L;
    private long hideDelay = 3000L;

    public final View getTargetView() {
        return this.targetView;
    }

    public ViewFadeListener(View targetView) {
        this.targetView = targetView;
        hideTask = new HideTask();

    }

    private final class Listener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // When a fade-out finishes, the view is also set GONE, so it gives up its layout space
            // and stops taking touches.
            if (this.alpha == 0f) {
                ViewFadeListener.this.getTargetView().setVisibility(View.GONE);
            }

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Visibility is restored when a fade-in starts, because a GONE view would not show the
            // alpha change.
            if (this.alpha == 1f) {
                ViewFadeListener.this.getTargetView().setVisibility(View.VISIBLE);
            }

        }

        Listener(float alpha) {
            this.alpha = alpha;
        }

        private final float alpha;
    }

    private final class HideTask implements Runnable {
        @Override
        public void run() {
            // Runs on the view's handler after the delay and goes through the same gate, so an
            // inactive or locked player leaves the view shown.
            ViewFadeListener.this.animateAlpha(0f);
        }
    }
}
