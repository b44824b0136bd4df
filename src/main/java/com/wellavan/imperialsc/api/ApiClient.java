package com.wellavan.imperialsc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellavan.imperialsc.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit of the app. The base URL is the string resource base_url, read when the
 * application starts; callbacks run on the main looper (Retrofit only picks that itself on Dalvik).
 */
public class ApiClient {

    private static String baseUrl;
    private static Retrofit retrofit;

    public static synchronized void init(Context context) {
        baseUrl = context.getString(R.string.base_url);
        retrofit = null;
    }

    public static synchronized Retrofit createRetrofit() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClient() {
        return createRetrofit();
    }
}
