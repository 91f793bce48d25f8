/*
 * Sends a scanned item to the sort endpoint and delivers either the parsed SortResponseModel or an
 * error text to a listener. sendRequest posts a form holding only the fields that are present. The
 * shared callback checks the HTTP code first and then the status field inside the JSON. It posts a
 * Message to SortServiceHandler, which calls the listener on the Looper of the thread that built
 * the service. An HTTP OK with a status other than 1 still counts as a failure.
 */
package com.ixvoro.android.yolexisorting.service;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixvoro.android.yolexisorting.config.NetworkConfig;
import com.ixvoro.android.yolexisorting.model.request.SortModel;
import com.ixvoro.android.yolexisorting.model.response.ErrorMessageModel;
import com.ixvoro.android.yolexisorting.model.response.SortResponseModel;
import com.ixvoro.android.yolexisorting.util.network.NetWorkManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class SortService {

    public static final String TAG = "SortService";

    private SortServiceHandler handler;

    private Gson gson;

    /**
     * One callback is shared by every request from this instance, and each reply sends exactly one
     * message.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message message = new Message();
            message.what = NetworkConfig.NET_RESPONSE_FAIL;
            // The exception message, which can be null, becomes the onFail text.
            message.obj = e.getMessage();

            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message message = new Message();
            Log.i(TAG, "ResponseCode: " + response.code());
            switch (response.code()) {
                // An HTTP OK is not enough on its own to mean success; the status field inside the
                // JSON decides.
                case NetworkConfig.NET_RESPONSE_OK:
                    try {
                        String responseJSONString = response.body().string();
                        Log.i(TAG, "ResponseJSONString: " + responseJSONString);

                        JSONObject jsonObject = new JSONObject(responseJSONString);
                        // If the status key is missing, getInt throws and the listener receives
                        // the generic service error.
                        int status = jsonObject.getInt("status");

                        // Status 1 is success. For example, status 0 with errorMessage "X" and
                        // description "Y" leads to onFail("X,Y").
                        if (status == 1) {
                            message.what = NetworkConfig.NET_RESPONSE_OK;

                            // The same text is parsed twice: once by JSONObject to read status,
                            // and again by Gson into the model.
                            SortResponseModel responseModel = gson.fromJson(responseJSONString, SortResponseModel.class);

                            message.obj = responseModel;
                        } else {
                            message.what = NetworkConfig.NET_RESPONSE_FAIL;
                            ErrorMessageModel errorMessageModel = gson.fromJson(responseJSONString, ErrorMessageModel.class);
                            // A missing field is null in Gson, and string concatenation turns it
                            // into the word null, for example "null,Y".
                            message.obj = errorMessageModel.errorMessage + "," + errorMessageModel.description;
                        }
                    } catch (Exception e) {
                        // 返回数据无法解析，向用户反馈服务器异常
                        message.what = NetworkConfig.NET_RESPONSE_FAIL;
                        message.obj = NetworkConfig.SERVICE_RESPONSE_ERROR;
                    }
                    break;
                // For any other HTTP code the body is closed unread to release the connection, and
                // only the generic error is reported; no server message is shown.
                default:
                    try {
                        response.body().close();
                        message.what = NetworkConfig.NET_RESPONSE_FAIL;
                        message.obj = NetworkConfig.SERVICE_RESPONSE_ERROR;
                    } catch (Exception e) {
                        // If body() or close throws, the same generic error is still sent, so the
                        // listener is always called.
                        message.what = NetworkConfig.NET_RESPONSE_FAIL;
                        message.obj = NetworkConfig.SERVICE_RESPONSE_ERROR;
                    }
                    break;
            }

            handler.sendMessage(message);
        }
    };

    public SortService(@NonNull SortServiceListener listener) {
        handler = new SortServiceHandler(listener);
        gson = new Gson();
    }

    /**
     * orderGuid of -1, or a null itemCode or expressFrom, drops that field from the form; type is
     * always sent. For example, (-1, "A1", null, 2) posts itemCode=A1 and type=2.
     */
    public void sendRequest(@NonNull long orderGuid, @NonNull String itemCode, @NonNull String expressFrom, @NonNull int type) {
        SortModel sortModel = new SortModel();
        sortModel.orderGuid = orderGuid;
        sortModel.itemCode = itemCode;
        sortModel.expressFrom = expressFrom;
        sortModel.type = type;

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        if (orderGuid != -1) {
            formEncodingBuilder.add("orderGuid", String.valueOf(orderGuid));
        }

        if (itemCode != null) {
            formEncodingBuilder.add("itemCode", itemCode);
        }

        if (expressFrom != null) {
            formEncodingBuilder.add("expressFrom", expressFrom);
        }

        formEncodingBuilder.add("type", String.valueOf(type));

        RequestBody postBody = formEncodingBuilder.build();

        // Only logged; the server receives the form body built above.
        String json = gson.toJson(sortModel);
        Log.i(TAG, json);
        Request request = new Request.Builder()
                .url(NetworkConfig.SORT_SERVICE)
                .post(postBody)
                .build();

        Log.i(TAG, request.method());
        NetWorkManager.getInstance().sendAsyRequest(request, callback);
    }

    /**
     * Static, so it keeps only the listener and not the service.
     */
    static class SortServiceHandler extends Handler {

        private SortServiceListener listener = null;

        public SortServiceHandler(SortServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetworkConfig.NET_RESPONSE_OK:
                    // OK messages are only built with a SortResponseModel in obj, and FAIL
                    // messages with a String.
                    listener.onSuccess((SortResponseModel) msg.obj);
                    break;
                case NetworkConfig.NET_RESPONSE_FAIL:
                    listener.onFail((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Both callbacks run on the handler's Looper thread.
     */
    public interface SortServiceListener {

        void onSuccess(SortResponseModel result);

        void onFail(String message);
    }
}
