package app.player.fade;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

/**
 * Switch maps of ViewFadeListener: the case number of each player state (0 = no case), one map for
 * onStateChange and one for updatePlaybackFlag.
 */
final class FadeStateMappings {
    static final int[] $SwitchMap$PlayerState = new int[PlayerConstants.PlayerState.values().length];
    static final int[] $SwitchMap$PlayerState$Playback = new int[PlayerConstants.PlayerState.values().length];

    static {
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.PAUSED.ordinal()] = 1;
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.VIDEO_CUED.ordinal()] = 2;
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.PLAYING.ordinal()] = 3;
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.BUFFERING.ordinal()] = 4;
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.UNSTARTED.ordinal()] = 5;
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.UNKNOWN.ordinal()] = 6;
        $SwitchMap$PlayerState[PlayerConstants.PlayerState.ENDED.ordinal()] = 7;

        $SwitchMap$PlayerState$Playback[PlayerConstants.PlayerState.ENDED.ordinal()] = 1;
        $SwitchMap$PlayerState$Playback[PlayerConstants.PlayerState.PAUSED.ordinal()] = 2;
        $SwitchMap$PlayerState$Playback[PlayerConstants.PlayerState.PLAYING.ordinal()] = 3;
    }
}
