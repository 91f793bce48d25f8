/*
 * A full-screen dialog that shows a pool number and goods count, with a button that dismisses it
 * and sends a recycle request for that pool and type. The constructor inflates the layout, binds
 * the views and stores the values. onCreate then sizes the window and fills the texts. recyle()
 * creates a RecycleService whose result is only logged.
 */
package com.ixvoro.android.yolexisorting.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvoro.android.yolexisorting.R;
import com.ixvoro.android.yolexisorting.service.RecycleService;

public class SortCompleteDialog extends Dialog {

    public static final String TAG = "SortCompleteDialog";

    @Bind(R.id.dialog_sort_complete_tvPoolNumber)
    TextView tvPoolNumber;

    @Bind(R.id.dialog_sort_complete_btnRecyleNow)
    Button btnRecyleNow;

    @Bind(R.id.dialog_sort_complete_tvTotalNumber)
    TextView tvTotalNumber;

    /**
     * Set once in the constructor. onCreate displays poolNumber and goodsCount, and recyle() sends
     * poolNumber together with scanType.
     */
    private String poolNumber;
    private int scanType;
    private int goodsCount;

    public SortCompleteDialog(Context context, String pool, int type, int count) {
        this(context, R.style.quick_option_dialog, pool, type, count);
    }

    private SortCompleteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @SuppressLint("InflateParams")
    private SortCompleteDialog(Context context, int theme, String pool, int type, int count) {
        super(context, theme);
        // The view is inflated with a null parent because the dialog has no parent view yet.
        View view = getLayoutInflater().inflate(R.layout.dialog_sort_complete, null);
        // The content must be set before ButterKnife.bind, or findRequiredView cannot find the ids
        // and throws.
        super.setContentView(view);
        ButterKnife.bind(this);

        poolNumber = pool;
        scanType = type;
        goodsCount = count;
    }

    @OnClick(R.id.dialog_sort_complete_btnRecyleNow)
    public void recyle() {
        // The dialog closes before the request is sent, and its outcome is only logged, so the
        // user sees no success or failure.
        dismiss();

        // Each tap creates a new service with its own handler and listener.
        RecycleService service = new RecycleService(new RecycleService.RecycleServiceListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, result);
            }

            @Override
            public void onFail(String message) {
                Log.i(TAG, message);
            }
        });

        service.sendRequest(poolNumber, scanType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Centers the window and stretches it to match the parent in both width and height.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);

        // onCreate runs on the first show, so the values passed to the constructor are the ones
        // displayed.
        tvPoolNumber.setText(formatString(R.string.txt_pool_number, poolNumber));
        tvTotalNumber.setText(formatString(R.string.txt_total_number, goodsCount));
    }

    private String formatString(int textCode, Object parame) {
        // Fills the string resource with parame through String.format in the default locale; the
        // resource's format specifier has to accept parame's type.
        return String.format(getContext().getResources().getString(textCode), parame);
    }
}
