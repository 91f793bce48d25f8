/*
 * Process-wide singleton that wraps one OkHttpClient, so every request shares its connection pool
 * and dispatcher; callers pass in a built Request and a Callback.
 */
package com.ixvoro.android.yolexisorting.util.network;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * Holds the one OkHttp client that every service sends through.
 */
public class NetWorkManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NetWorkManager instance = new NetWorkManager();

    private OkHttpClient client = new OkHttpClient();

    public static NetWorkManager getInstance() {
        return instance;
    }

    private NetWorkManager() {
    }

    /**
     * Enqueues the request; the callback runs on OkHttp's own thread.
     */
    public void sendAsyRequest(Request request, Callback callback) {
        // Returns at once without waiting; both replies and failures arrive only through the
        // callback.
        client.newCall(request).enqueue(callback);
    }
}
