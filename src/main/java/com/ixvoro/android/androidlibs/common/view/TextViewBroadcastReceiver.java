/*
 * Fans in-process broadcasts for one action out to a list of listeners through one lazily created
 * instance. It registers with LocalBroadcastManager when the first listener is added and
 * unregisters when the last one is removed. A null list therefore marks the unregistered state,
 * and a non-null list the registered one.
 */
package com.ixvoro.android.androidlibs.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

public class TextViewBroadcastReceiver extends BroadcastReceiver {
    public static final String RECEIVE_ACTION = "com.ixvoro.android.textviewbroadcast_action";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_MESSAGETYPE = "key_messagetype";
    private static final String mTag = "TVBroadcastReceiver";
    /**
     * Null exactly while the receiver is not registered with LocalBroadcastManager.
     */
    private ArrayList<onReceiveMessageListener> listenerList;

    private boolean hasRegisted = false;

    private static final byte[] lock = new byte[1];

    private static TextViewBroadcastReceiver instance;

    private TextViewBroadcastReceiver() {
        Log.d(mTag, "create TextViewBroadcastReceiver");
    }

    /**
     * Double-checked creation under lock, so concurrent first calls still get one shared instance.
     */
    public static TextViewBroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TextViewBroadcastReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early when there are no listeners, before the intent is read.
        if (listenerList == null || listenerList.size() == 0) {
            return;
        }
        if (intent == null) {
            return;
        }
        String data = intent.getStringExtra(KEY_DATA);
        String messageType = intent.getStringExtra(KEY_MESSAGETYPE);
        Log.d(mTag, "onReceive data:" + data + "  messageType:" + messageType);
        // Listeners run in the order they were added; an exception from one is logged and the
        // remaining listeners still receive the message.
        for (onReceiveMessageListener listener : listenerList) {
            if (listener != null) {
                try {
                    listener.onReceiveMessage(data, messageType);
                } catch (Exception ex) {
                    Log.e("TextViewBroadcastReceiver", "" + ex);
                }
            }
        }
    }


    /**
     * The context is used only when the list is created and the receiver registered. Adding the
     * same listener twice puts it in the list twice, so it gets each message twice.
     */
    public void addOnReceiveMessageListener(Context context, onReceiveMessageListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            IntentFilter iFilter = new IntentFilter(RECEIVE_ACTION);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, iFilter);
            Log.d(mTag, "registerReceiver");
        }
        listenerList.add(listener);
    }

    /**
     * Removes one occurrence of the listener. Removing the last one unregisters the receiver, and
     * the next add registers it again.
     */
    public void removeOnReceiveMessageListener(Context context, onReceiveMessageListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
            if (listenerList.size() == 0) {
                listenerList = null;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                Log.d(mTag, "unregisterReceiver");
            }
        }
    }

    public interface onReceiveMessageListener {
        public void onReceiveMessage(String data, String msgType);
    }
}
