/*
 * Provides a TextView whose text is set by in-process broadcasts sent with sendText. On attach it
 * adds its listener to the shared TextViewBroadcastReceiver, and on detach it removes it again. A
 * semicolon-separated receive-type list can limit which message types the view accepts.
 */
package com.ixvoro.android.androidlibs.common.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvoro.android.androidlibs.common.R;

public class TextViewBroadcast extends TextView {

    private static final String mTag = "TextViewBroadcast";
    private TextViewBroadcast mTextView = this;
    private Context mContext;
    /**
     * Passed to String.split, which treats it as a regular expression; a semicolon has no special
     * meaning there, so it splits literally.
     */
    public static final String spliter = ";";

    private boolean enableReceive = true;

    /**
     * receiveType is the raw attribute value; receiveTypes is the list parsed from it by init.
     */
    private String receiveType;
    private String[] receiveTypes;

    public TextViewBroadcast(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TextViewBroadcast(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TextViewBroadcast, 0, 0);
        if (a != null) {
            try {
                enableReceive = a.getBoolean(R.styleable.TextViewBroadcast_EnableReceive, true);
                receiveType = a.getString(R.styleable.TextViewBroadcast_ReceiveType);
            } finally {
                a.recycle();
            }
        }
        init();
    }

    /**
     * "scan;status" becomes {"scan","status"}. An empty or null receiveType leaves receiveTypes
     * unchanged, but the listener then accepts every type because it checks receiveType first.
     */
    private void init() {
        if (!TextUtils.isEmpty(receiveType)) {
            receiveTypes = receiveType.split(spliter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Attaching adds this view's listener to the shared receiver, which registers itself
            // locally when this is its first listener.
            TextViewBroadcastReceiver.getInstance().addOnReceiveMessageListener(mContext, receiveListener);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            TextViewBroadcastReceiver.getInstance().removeOnReceiveMessageListener(mContext, receiveListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextViewBroadcastReceiver.onReceiveMessageListener receiveListener = new TextViewBroadcastReceiver.onReceiveMessageListener() {
        @Override
        public void onReceiveMessage(String data, String messageType) {
            // Messages that arrive while the view is disabled, hidden or not receiving are
            // dropped, not queued for later.
            if (!enableReceive)
                return;
            if (mTextView != null && mTextView.isShown()
                    && mTextView.isEnabled()) {
                // With no type filter every message is shown; otherwise the type must match one
                // entry exactly, and a null messageType never matches.
                if (TextUtils.isEmpty(receiveType)) {
                    mTextView.setText(data);
                } else {
                    if (receiveTypes == null || receiveTypes.length == 0)
                        return;
                    for (String type : receiveTypes) {
                        if (type.equals(messageType)) {
                            mTextView.setText(data);
                            return;
                        }
                    }
                }
            }
        }
    };

    public boolean isEnableReceive() {
        return enableReceive;
    }

    public void setEnableReceive(boolean enableReceive) {
        this.enableReceive = enableReceive;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
        init();
    }

    /**
     * Sent only within this process through LocalBroadcastManager, and every attached view whose
     * filter accepts messageType shows the data.
     */
    public static void sendText(Context context, String messageType, String data) {
        Intent intent = new Intent();
        intent.setAction(TextViewBroadcastReceiver.RECEIVE_ACTION);
        intent.putExtra(TextViewBroadcastReceiver.KEY_DATA, data);
        intent.putExtra(TextViewBroadcastReceiver.KEY_MESSAGETYPE, messageType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
