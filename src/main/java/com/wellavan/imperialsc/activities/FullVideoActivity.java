package com.wellavan.imperialsc.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the video of the "url" extra over the whole screen: a YouTube link (watch?v=, youtu.be/,
 * embed/, live/, shorts/) plays in the YouTube player with its controls; any other link is handed
 * to the app that opens it.
 */
public class FullVideoActivity extends AppCompatActivity {

    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/live/|/shorts/)([\\w-]{11})");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        final Matcher youtube = YOUTUBE_ID.matcher(url == null ? "" : url);
        if (!youtube.find()) {
            if (url != null && !url.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
            return;
        }

        setContentView(R.layout.activity_full_video);
        YouTubePlayerView playerView = findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(playerView);
        playerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(youtube.group(1), 0f);
            }
        }, new IFramePlayerOptions.Builder().controls(1).build());
    }
}
