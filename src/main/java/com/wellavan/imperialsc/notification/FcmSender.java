package com.wellavan.imperialsc.notification;

import android.content.Context;
import android.util.Log;

import com.wellavan.imperialsc.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one push message to one device token. Each push is a form POST (token, title, message)
 * to the push service named by the string resource push_url, sent in the background.
 */
public class FcmSender {
    /** Read, and left unused, by SaveQuestionActivity. */
    public static String title;
    private static final OkHttpClient client = new OkHttpClient();
    private final String pushUrl;

    public FcmSender(Context context) {
        pushUrl = context.getString(R.string.push_url);
    }

    public void sendNotification(String token, String title, String message) {
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("title", title)
                .add("message", message)
                .build();
        client.newCall(new Request.Builder().url(pushUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("PUSH", "NOT SENT ---> " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    public void sendToTopic(String token, String title, String message) {
        sendNotification(token, title, message);
    }
}
