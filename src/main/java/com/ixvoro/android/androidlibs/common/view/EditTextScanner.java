/*
 * Provides an EditText that takes barcode data from the ScannerReceiver singleton while it has
 * focus, writes the data into its text by the echo mode, optionally plays a sound, and reports it
 * to an onScanListener with isScaner true. Text typed by hand is reported through the same
 * listener with isScaner false when Enter is released or the IME sends Next or Done.
 * ScannerReceiver holds a single listener, so only one field receives scans at a time. Gaining
 * focus claims that slot, and losing focus or detaching gives it up.
 */
package com.ixvoro.android.androidlibs.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixvoro.android.androidlibs.common.R;

public class EditTextScanner extends EditText {
    private static final String mTag = "EditTextScanner";
    /**
     * Self reference used inside the anonymous listener, where this would mean the listener
     * object.
     */
    private EditTextScanner mEdit = this;
    private Context mContext;
    /**
     * MODE_CLEAR replaces the text with each scan and MODE_APPEND adds to it; dealData ignores any
     * other value.
     */
    private int echoMode = 0;

    public final static int MODE_CLEAR = 0;
    public final static int MODE_APPEND = 1;
    private boolean enableScanListen = true;

    private boolean enableEditionListen = true;
    private boolean enableEnterListen = true;

    private boolean autoshowText = true;
    private String split = null;

    private boolean enableSound = false;
    /**
     * Static, so all instances share one player, and a ring from any field stops the sound another
     * field is playing.
     */
    private static MediaPlayer mediaPlayer = null;
    private int soundResID = 0;

    public EditTextScanner(Context context) {
        super(context);
        mContext = context;
    }

    public EditTextScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The defaults passed here match the field initialisers, so a missing XML attribute leaves
        // the same value as the one-argument constructor.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.EditTextScanner, 0, 0);

        if (a != null) {
            try {
                enableScanListen = a.getBoolean(R.styleable.EditTextScanner_EnableScanListen, true);
                enableEditionListen = a.getBoolean(R.styleable.EditTextScanner_EnableEditionListen, true);
                enableEnterListen = a.getBoolean(R.styleable.EditTextScanner_EnableEnterListen, true);
                autoshowText = a.getBoolean(R.styleable.EditTextScanner_autoshowText, true);
                echoMode = a.getInteger(R.styleable.EditTextScanner_echoMode, 0);
                split = a.getString(R.styleable.EditTextScanner_split);
                enableSound = a.getBoolean(R.styleable.EditTextScanner_enableSound, false);
                soundResID = a.getResourceId(R.styleable.EditTextScanner_soundResID, 0);

            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            Log.d(mTag, "onAttachedToWindow  " + this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            Log.d(mTag, "onDetachedFromWindow  " + this);
            // Clears the slot only if this view's own listener is still installed, so detaching
            // does not drop another field that has since taken the slot.
            if (ScannerReceiver.getInstance().getOnReceiveScanDataListener() != null
                    && ScannerReceiver.getInstance()
                    .getOnReceiveScanDataListener() == receiverListener) {
                ScannerReceiver.getInstance()
                        .setOnReceiveScanDataListener(null);
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if (!isInEditMode()) {
            Log.d(mTag, "onFocusChanged  " + this + "  focused:" + focused);
            // enableScanListen is checked only here; registerListener installs the listener
            // without looking at it.
            if (enableScanListen && focused) {
                ScannerReceiver.getInstance().setOnReceiveScanDataListener(receiverListener);
            }
            // Losing focus clears the slot without checking which listener is installed in it.
            if (!focused)
                ScannerReceiver.getInstance().setOnReceiveScanDataListener(null);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void registerListener() {
        Log.d(mTag, "registerListener " + this);

        ScannerReceiver.getInstance().setOnReceiveScanDataListener(receiverListener);
    }

    public void unregisterListener() {
        Log.d(mTag, "unregisterListener " + this);

        ScannerReceiver.getInstance().setOnReceiveScanDataListener(null);
    }

    public interface onEditorListener {

        public void onKey(int keyCode, KeyEvent event);

        public void onEditor(int actionCode);
    }

    onEditorListener onEditorListener;

    public void setOnEditorListener(onEditorListener onEditorListener) {
        this.onEditorListener = onEditorListener;
    }

    /**
     * The onEditor callback fires for every action. For Next or Done with a scan listener set, the
     * text is reported and the default handling by the superclass is skipped.
     */
    @Override
    public void onEditorAction(int actionCode) {
        if (onEditorListener != null) {
            onEditorListener.onEditor(actionCode);
        }
        if (enableEditionListen && scanListener != null
                && (actionCode == EditorInfo.IME_ACTION_NEXT || actionCode == EditorInfo.IME_ACTION_DONE)) {
            scanListener.onScan(mEdit, getText() == null ? null : getText()
                    .toString(), false);
        } else {
            super.onEditorAction(actionCode);
        }
    }

    /**
     * Enter is consumed by returning true when it is reported as a scan; other keys, or Enter with
     * no listener, go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onEditorListener != null) {
            onEditorListener.onKey(keyCode, event);
        }
        if (enableEnterListen && scanListener != null
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            scanListener.onScan(mEdit, getText() == null ? null : getText()
                    .toString(), false);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Releases the previous player before creating a new one. A soundResID of 0 falls back to the
     * bundled beep, and if creation fails the exception is caught and printed.
     */
    public void ring() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (soundResID == 0) {
                mediaPlayer = MediaPlayer.create(mContext, R.raw.beep);
            } else {
                mediaPlayer = MediaPlayer.create(mContext, soundResID);
            }
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Order matters: the text is updated before onScan is called, so the listener already sees the
     * scanned value in the field.
     */
    ScannerReceiver.onReceiveScanDataListener receiverListener = new ScannerReceiver.onReceiveScanDataListener() {
        @Override
        public void onReceiveScanData(String data) {
            dealData(data);
            if (enableSound) {
                ring();
            }
            if (scanListener != null) {
                scanListener.onScan(mEdit, data, true);
            }
        }
    };

    /**
     * Append example: with split "," and existing text "A", scanning "B" gives "A,B". With empty
     * text the result is just "B" with no leading separator. Both modes leave the cursor at the
     * end.
     */
    private void dealData(String data) {
        if (autoshowText) {
            if (echoMode == MODE_APPEND) {
                StringBuilder show = new StringBuilder(mEdit.getText());
                if (!TextUtils.isEmpty(show.toString()) && !TextUtils.isEmpty(split)) {
                    show.append(split);
                }
                show.append(data);
                mEdit.setText(show.toString());
                mEdit.setSelection(show.length());
            } else if (echoMode == MODE_CLEAR) {
                mEdit.setText(data);
                mEdit.setSelection(mEdit.length());
            }
        }
    }

    public interface onScanListener {
        public void onScan(EditTextScanner view, String barcode, boolean isScaner);
    }

    private onScanListener scanListener = null;

    public int getEchoMode() {
        return echoMode;
    }

    /**
     * Only affects later scans; the invalidate does not change the current text.
     */
    public void setEchoMode(int echoMode) {
        this.echoMode = echoMode;
        this.invalidate();
    }

    public boolean isAutoshowText() {
        return autoshowText;
    }

    public void setAutoshowText(boolean autoshowText) {
        this.autoshowText = autoshowText;
        this.invalidate();
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public onScanListener getOnScanListener() {
        return scanListener;
    }

    public void setOnScanListener(onScanListener listener) {
        this.scanListener = listener;
    }

    public boolean isEnableEditionListen() {
        return enableEditionListen;
    }

    public void setEnableEditionListen(boolean enableEditionListen) {
        this.enableEditionListen = enableEditionListen;
    }

    public boolean isEnableEnterListen() {
        return enableEnterListen;
    }

    public void setEnableEnterListen(boolean enableEnterListen) {
        this.enableEnterListen = enableEnterListen;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

}
