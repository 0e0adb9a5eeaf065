package com.fenrevan.android.prestige.utaliClass;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class APIClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Built on each call from Constance.BASE_URL, so a changed base address takes effect at once.
     * Replies are handed to the main thread, where the callers update their views.
     */
    public static All_API GetApi() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constance.BASE_URL)
                .client(client)
                .callbackExecutor(mainThread)
                .build();
        return retrofit.create(All_API.class);
    }
}
