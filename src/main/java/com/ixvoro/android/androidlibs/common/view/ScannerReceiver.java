/*
 * Forwards barcode data that arrives as a broadcast to whichever listener currently holds its
 * single slot. One eagerly created instance is registered on a context for a fixed action by
 * regist and removed by unregist. Each delivery reads the "data" extra and passes it on only when
 * it is non-empty.
 */
package com.ixvoro.android.androidlibs.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

public class ScannerReceiver extends BroadcastReceiver {
    private static final String tag = "ScannerReceiver";
    /**
     * The single listener slot: setting a listener replaces the previous one, and null stops
     * delivery.
     */
    private onReceiveScanDataListener mListener;
    private static final byte[] lock = new byte[1];
    private static final ScannerReceiver instance = new ScannerReceiver();

    public static ScannerReceiver getInstance() {
        return instance;
    }

    private ScannerReceiver() {
        Log.d(tag, "create");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("data");
        Log.d(tag, "receive data:" + data);
        // Null or empty data and broadcasts that arrive with no listener are dropped without
        // effect.
        if (mListener != null && !TextUtils.isEmpty(data)) {
            mListener.onReceiveScanData(data);
        }
    }


    public void setOnReceiveScanDataListener(onReceiveScanDataListener listener) {
        mListener = listener;
    }

    public onReceiveScanDataListener getOnReceiveScanDataListener() {
        return mListener;
    }

    public interface onReceiveScanDataListener {
        public void onReceiveScanData(String data);
    }

    /**
     * Broadcasts reach the instance only after this call; it is registered on the given context,
     * not through the local broadcast manager.
     */
    public static void regist(Context appContext) {
        IntentFilter iFilter = new IntentFilter("com.ixvoro.android.receivescanaction");
        appContext.registerReceiver(ScannerReceiver.getInstance(), iFilter);
        Log.d(tag, "registerReceiver");
    }

    /**
     * Unregistering a receiver that is not registered throws; the catch logs the error, so a
     * repeated call is harmless.
     */
    public static void unregist(Context appContext) {
        try {
            if (appContext != null)
                appContext.unregisterReceiver(ScannerReceiver.getInstance());

            Log.d(tag, "unregisterReceiver");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "unregistReceiver error", e);
        }
    }
}
