/*
 * Sends a recycle request for one pool and express type and reports the outcome to a listener.
 * sendRequest builds a form-encoded POST and passes it to NetWorkManager along with the shared
 * callback. The callback turns the HTTP result into a Message whose what is NET_RESPONSE_OK or
 * NET_RESPONSE_FAIL and posts it to RecycleServiceHandler. The handler runs on the Looper of the
 * thread that built the service and calls onSuccess with the text "true" or "false", or onFail
 * with an error text.
 */
package com.ixvoro.android.yolexisorting.service;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixvoro.android.yolexisorting.config.NetworkConfig;
import com.ixvoro.android.yolexisorting.model.request.RecycleModel;
import com.ixvoro.android.yolexisorting.model.response.ErrorMessageModel;
import com.ixvoro.android.yolexisorting.util.network.NetWorkManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class RecycleService {

    public static final String TAG = "RecycleService";

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that constructs the
     * service.
     */
    private RecycleServiceHandler handler;

    private Gson gson;

    /**
     * One callback serves every request made through this instance, so every reply goes to the
     * same listener.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message message = new Message();
            message.what = NetworkConfig.NET_RESPONSE_FAIL;
            // A network-level failure passes the exception message, which can be null, straight to
            // onFail.
            message.obj = e.getMessage();

            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message message = new Message();
            Log.i(TAG, "ResponseCode: " + response.code());
            switch (response.code()) {
                // Only a status code equal to NET_RESPONSE_OK goes through this branch; every
                // other code goes to default.
                case NetworkConfig.NET_RESPONSE_OK:
                    try {
                        message.what = NetworkConfig.NET_RESPONSE_OK;

                        // string() consumes the body, so the text that is logged is also the one
                        // that gets parsed.
                        String responseJSONString = response.body().string();
                        Log.i(TAG, "ResponseJSONString: " + responseJSONString);
                        JSONObject jsonObject = new JSONObject(responseJSONString);
                        // Success is read from result.isSuccess. A missing result object or a
                        // missing isSuccess key throws and ends up in the catch below.
                        boolean isSuccess = jsonObject.getJSONObject("result").getBoolean("isSuccess");
                        message.obj = String.valueOf(isSuccess);
                    } catch (Exception e) {
                        // 返回数据无法解析，向用户反馈服务器异常
                        message.what = NetworkConfig.NET_RESPONSE_FAIL;
                        // what must be reset here because it was set to OK before parsing started.
                        message.obj = NetworkConfig.SERVICE_RESPONSE_ERROR;
                    }
                    break;
                default:
                    try {
                        message.what = NetworkConfig.NET_RESPONSE_FAIL;
                        // A non-OK reply is expected to carry an ErrorMessageModel body. An empty
                        // body makes fromJson return null, and the field read then throws into the
                        // catch.
                        ErrorMessageModel errorMessageModel = gson.fromJson(response.body().string(), ErrorMessageModel.class);

                        // Gson leaves errorMessage null if the key is absent, so onFail can
                        // receive null.
                        message.obj = errorMessageModel.errorMessage;
                    } catch (Exception e) {
                        message.what = NetworkConfig.NET_RESPONSE_FAIL;
                        message.obj = NetworkConfig.SERVICE_RESPONSE_ERROR;
                    }
                    break;
            }

            // Every branch above sets both what and obj, so each reply produces exactly one
            // listener call.
            handler.sendMessage(message);
        }
    };

    public RecycleService(@NonNull RecycleServiceListener listener) {
        handler = new RecycleServiceHandler(listener);
        gson = new Gson();
    }

    /**
     * Posts poolNumber as name and type as its decimal text. The call returns at once, and the
     * result arrives later through the listener.
     */
    public void sendRequest(@NonNull String poolNumber, @NonNull int type) {
        RecycleModel recycleModel = new RecycleModel();
        recycleModel.name = poolNumber;
        recycleModel.type = type;

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();

        formEncodingBuilder.add("name", poolNumber);

        formEncodingBuilder.add("type", String.valueOf(type));

        RequestBody postBody = formEncodingBuilder.build();

        // This JSON is only written to the log; the server receives the form body built above.
        String json = gson.toJson(recycleModel);
        Log.i(TAG, json);
        Request request = new Request.Builder()
                .url(NetworkConfig.RECYCLE_SERVICE)
                .post(postBody)
                .build();

        Log.i(TAG, request.method());
        NetWorkManager.getInstance().sendAsyRequest(request, callback);
    }

    /**
     * Static, so it holds no reference to the service and keeps only the listener.
     */
    static class RecycleServiceHandler extends Handler {

        private RecycleServiceListener listener = null;

        public RecycleServiceHandler(RecycleServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case NetworkConfig.NET_RESPONSE_OK:
                    // On this path obj is always the text "true" or "false", taken from the OK
                    // branch of the callback.
                    listener.onSuccess((String) msg.obj);
                    break;
                case NetworkConfig.NET_RESPONSE_FAIL:
                    listener.onFail((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Both methods run on the handler's thread, so implementations can touch the UI if the service
     * was built on the main thread.
     */
    public interface RecycleServiceListener {

        void onSuccess(String result);

        void onFail(String message);
    }
}
