/*
 * Screen that finds which sorting pool an item goes to, before or after washing, with the mode
 * chosen by the "scanType" intent extra. A code is either typed into the input field and sent with
 * the search button, or comes back from the barcode scanner activity through onActivityResult.
 * Both paths end in startSort, which checks the code for the current mode and sends it through
 * SortService. The service's callbacks feed handleOnSuccessCallBack or displayHintMessage, which
 * switch the result panel between a plain message and pool details. Touching outside the focused
 * input field hides the soft keyboard.
 */
package com.ixvoro.android.yolexisorting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvoro.android.yolexisorting.R;
import com.ixvoro.android.yolexisorting.model.response.SortResponseDetailModel;
import com.ixvoro.android.yolexisorting.model.response.SortResponseModel;
import com.ixvoro.android.yolexisorting.service.SortService;
import com.ixvoro.android.yolexisorting.ui.SortCompleteDialog;
import com.dtr.zxing.activity.CaptureActivity;

public class SearchActivity extends AppCompatActivity {
    public static final String TAG = "SearchActivity";

    /**
     * Values of the "scanType" extra; every check in this class treats any value other than 0 as
     * the after-wash mode.
     */
    public static final int SCAN_TYPE_WASH_BEFORE = 0;
    public static final int SCAN_TYPE_WASH_AFTER = 1;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int SCAN_CODE = 1;

    @Bind(R.id.activity_search_btnScan)
    Button btnScan;
    @Bind(R.id.activity_search_etInputCode)
    EditText etInputCode;
    @Bind(R.id.activity_search_btnSearch)
    Button btnSearch;
    @Bind(R.id.activity_search_tvResultInfo)
    TextView tvResultInfo;
    @Bind(R.id.activity_search_tvPoolNumber)
    TextView tvPoolNumber;
    @Bind(R.id.activity_search_tvOrderNumber)
    TextView tvOrderNumber;
    @Bind(R.id.activity_search_llResultDetails)
    LinearLayout llResultDetails;
    @Bind(R.id.activity_search_tvPoolNumberHint)
    TextView tvPoolNumberHint;

    /**
     * Mode for this instance, read once in onCreate; it picks the title, the hint, how input is
     * parsed and which result layout is used.
     */
    private int scanType = 0;
    /**
     * Static, so every instance of this activity shares it; startSort sets it before each request
     * and reads it to decide whether to send.
     */
    public static boolean isValidFormat = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the before-wash mode.
        scanType = getIntent().getIntExtra("scanType", 0);
        setContentView(R.layout.activity_search);
        // Must follow setContentView, because binding looks up views in the inflated layout; the
        // fields are null before this call.
        ButterKnife.bind(this);

        if (scanType == SCAN_TYPE_WASH_BEFORE) {
            setTitle(R.string.txt_wash_before);
            etInputCode.setHint(R.string.txt_seal_code);
        } else {
            setTitle(R.string.txt_wash_after);
            etInputCode.setHint(R.string.txt_wash_number);
        }

        // The result panel stays hidden until the first message or result is shown.
        llResultDetails.setVisibility(View.GONE);
    }

    @OnClick(R.id.activity_search_btnScan)
    public void scan() {
        Intent intent = new Intent(SearchActivity.this, CaptureActivity.class);
        // Passes the current mode on to the scanner activity under the same extra key.
        intent.putExtra("scanType", scanType);
        startActivityForResult(intent, SCAN_CODE);
    }

    @OnClick(R.id.activity_search_btnSearch)
    public void search() {
        String textValue = etInputCode.getText().toString();
        // An empty field does nothing: no request is sent and the keyboard stays open. Text made
        // only of spaces still passes and is sent.
        if (!TextUtils.isEmpty(textValue) && !"".equals(textValue)) {
            startSort(textValue);
            HideSoftInput(etInputCode.getWindowToken());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCAN_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanned text is shown in the field and sent at once, without pressing
                    // search.
                    String result = data.getStringExtra("scan_result");
                    etInputCode.setText(result);
                    startSort(result);
                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling the scanner clears any earlier input.
                    etInputCode.setText("");
                }
                break;
            default:
                break;
        }
    }

    private void startSort(String textInput) {
        // Only one side is filled per mode. Before-wash sends expressFrom, with orderGuid -1 and
        // itemCode null. After-wash sends orderGuid and itemCode, with expressFrom null.
        String expressFrom = null;
        long orderGuid = -1;
        String itemCode = null;

        SortService sortService = new SortService(new SortService.SortServiceListener() {
            @Override
            public void onSuccess(SortResponseModel sortResponseModel) {
                handleOnSuccessCallBack(sortResponseModel);
            }

            @Override
            public void onFail(String msg) {
                displayHintMessage(msg);
            }
        });
        if (scanType == SCAN_TYPE_WASH_BEFORE) {
            expressFrom = textInput;
            isValidFormat = true;
        } else {
            try {
                // After-wash codes must be exactly two hyphen-joined parts with a numeric first
                // part. "12345-A7" gives orderGuid 12345 and itemCode "A7". "12-3-4" (three
                // parts), "12345-" (split drops the trailing empty part, leaving one) and "abc-X"
                // (parseLong fails) all land in the catch and show the invalid-code hint.
                String[] inputInfo = textInput.split("-");
                if (inputInfo.length != 2) {
                    throw new NumberFormatException();
                }
                orderGuid = Long.parseLong(inputInfo[0]);
                itemCode = inputInfo[1];
                isValidFormat = true;
            } catch (NumberFormatException e) {
                isValidFormat = false;
                displayHintMessage(getResources().getString(R.string.txt_invalid_code));
            }
        }
        Log.i(TAG, expressFrom + "," + orderGuid + "," + itemCode + "," + scanType);
        // An invalid after-wash code stops here: the service object exists but is never sent a
        // request.
        if (isValidFormat) {
            sortService.sendRequest(orderGuid, itemCode, expressFrom, scanType);
        }
    }

    private void displayHintMessage(String message) {
        llResultDetails.setVisibility(View.VISIBLE);
        tvResultInfo.setText(message);
        tvPoolNumberHint.setVisibility(View.GONE);
        tvPoolNumber.setVisibility(View.GONE);
        tvOrderNumber.setVisibility(View.GONE);
    }

    private void displaySortWashBeforeInfo(String expressFrom, String poolNumber, long orderGuid) {
        llResultDetails.setVisibility(View.VISIBLE);
        tvResultInfo.setText(expressFrom);
        tvPoolNumberHint.setVisibility(View.VISIBLE);
        tvPoolNumber.setVisibility(View.VISIBLE);
        tvPoolNumber.setText(poolNumber);
        tvOrderNumber.setVisibility(View.VISIBLE);
        // The order number is wrapped in bold markup, which Html.fromHtml turns into styled text.
        tvOrderNumber.setText(Html.fromHtml("对应订单号：<b>" + orderGuid + "</b>"));
    }

    private void displaySortWashAfterInfo(long orderGuid, String itemCode, String poolNumber) {
        llResultDetails.setVisibility(View.VISIBLE);
        // Joins the parts back into the code form, so orderGuid 12345 and itemCode "A7" show as
        // "12345-A7".
        tvResultInfo.setText(orderGuid + "-" + itemCode);
        tvPoolNumberHint.setVisibility(View.VISIBLE);
        tvPoolNumber.setVisibility(View.VISIBLE);
        tvPoolNumber.setText(poolNumber);
        tvOrderNumber.setVisibility(View.GONE);
    }

    private void handleOnSuccessCallBack(SortResponseModel sortResponseModel) {
        // The flags below are checked in order. isSingle wins over every other flag, and
        // isPoolFull wins over the invalid-scan and all-pools-full flags.
        SortResponseDetailModel detailModel = sortResponseModel.result;
        String poolNumber = detailModel.name;
        String expressFrom = detailModel.expressFrom;
        String itemCode = detailModel.itemCode;
        long orderGuid = detailModel.orderGuid;
        int goodsCount = detailModel.goodsCount;


        if (detailModel.isSingle) {
            displayHintMessage(getResources().getString(R.string.txt_no_need_sort));
        } else if (detailModel.isPoolFull) {
            displaySortWashBeforeInfo(expressFrom, poolNumber, orderGuid);
            SortCompleteDialog dialog = new SortCompleteDialog(SearchActivity.this, poolNumber, scanType, goodsCount);
            dialog.show();
        } else if (detailModel.isInvalidScan) {
            displayHintMessage(getResources().getString(R.string.txt_invalid_code));
        } else if (detailModel.allPoolsFull) {
            displayHintMessage(getResources().getString(R.string.txt_pool_full));
        } else {
            if (scanType == SCAN_TYPE_WASH_BEFORE) {
                displaySortWashBeforeInfo(expressFrom, poolNumber, orderGuid);
            } else {
                displaySortWashAfterInfo(orderGuid, itemCode, poolNumber);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first press of a touch is checked. The event is still passed on, so the touch
        // reaches its target either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText counts; when nothing or some other view has focus, the keyboard
        // is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the border counts as outside. With the
            // field at left 20, top 100, width 300 and height 50, a touch at (10, 120) is left of
            // 20 and returns true, while (150, 120) returns false.
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    private void HideSoftInput(IBinder token) {
        // A null token skips hiding.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up when the user explicitly forced it open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
