/*
 * Robolectric tests for the search screen and its services against a MockWebServer. The server
 * starts on the port taken from the sortpool.url property, so the app's requests reach it. Each
 * test queues JSON replies, fills the input and clicks search. It then polls the main looper until
 * the result text appears, because OkHttp answers on another thread. Request bodies are read back
 * from the server to check the form fields each scan mode sends.
 */
package com.ixvoro.android.yolexisorting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.ixvoro.android.yolexisorting.R;
import com.ixvoro.android.yolexisorting.activity.SearchActivity;
import com.ixvoro.android.yolexisorting.ui.SortCompleteDialog;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs 2 to 5: SearchActivity sorts through SortService, and the pool-full dialog recycles through
 * RecycleService, against replies served on the port that surefire's sortpool.url names.
 */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    /**
     * JUnit makes a new instance for each test method, so each test has its own server with an
     * empty reply queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // sortpool.url has to be set, or URI.create receives null and startServer fails; only its
        // port is used.
        server.start(URI.create(System.getProperty("sortpool.url")).getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Shutting down frees the fixed port for the next test's start.
        server.shutdown();
    }

    @Test
    public void washBeforePostsTheSealCodeAndShowsPoolAndOrder() throws Exception {
        SearchActivity activity = open(SearchActivity.SCAN_TYPE_WASH_BEFORE);
        // Queued before the search so the reply is waiting when the request arrives; MockWebServer
        // answers in queue order.
        reply("{\"status\":1,\"result\":{\"name\":\"P1\",\"expressFrom\":\"S1002\",\"orderGuid\":1002,\"goodsCount\":3}}");
        search(activity, "S1002");

        // Wash-before sends the seal code as expressFrom with type 0.
        assertEquals("expressFrom=S1002&type=0", server.takeRequest().getBody().readUtf8());
        assertShows(activity, "S1002");
        assertEquals("P1", text(activity, R.id.activity_search_tvPoolNumber));
        // endsWith leaves room for a label in front of the guid.
        assertTrue(text(activity, R.id.activity_search_tvOrderNumber).endsWith("1002"));
    }

    @Test
    public void washAfterPostsGuidAndItemAndRejectsMalformedCodes() throws Exception {
        SearchActivity activity = open(SearchActivity.SCAN_TYPE_WASH_AFTER);
        reply("{\"status\":1,\"result\":{\"name\":\"P1\",\"orderGuid\":1002,\"itemCode\":\"B1\",\"goodsCount\":3}}");
        // A wash-after code is the order guid and the item code joined by a dash: 1002-B1 becomes
        // orderGuid=1002 and itemCode=B1, with type 1.
        search(activity, "1002-B1");

        assertEquals("orderGuid=1002&itemCode=B1&type=1", server.takeRequest().getBody().readUtf8());
        assertShows(activity, "1002-B1");
        assertEquals("P1", text(activity, R.id.activity_search_tvPoolNumber));
        // In wash-after mode the order number line is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_search_tvOrderNumber).getVisibility());

        // "abc" has no dash and "x-B1" has a non-numeric guid; both show the invalid-code text
        // with the pool number hidden, and neither sends a request.
        for (String malformed : new String[]{"abc", "x-B1"}) {
            search(activity, malformed);
            assertEquals(activity.getString(R.string.txt_invalid_code), text(activity, R.id.activity_search_tvResultInfo));
            assertEquals(View.GONE, activity.findViewById(R.id.activity_search_tvPoolNumber).getVisibility());
        }
        // An empty code sends nothing: after idling, the server has still seen only the first
        // request.
        search(activity, "");
        idle();
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void eachOutcomeShowsItsHint() throws Exception {
        SearchActivity activity = open(SearchActivity.SCAN_TYPE_WASH_BEFORE);
        // isSingle is checked before isPoolFull, so no dialog opens.
        reply("{\"status\":1,\"result\":{\"isSingle\":true,\"isPoolFull\":true}}");
        search(activity, "S1001");
        assertShows(activity, activity.getString(R.string.txt_no_need_sort));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // isInvalidScan from the server gives the same text as a code rejected on the device.
        reply("{\"status\":1,\"result\":{\"isInvalidScan\":true}}");
        search(activity, "X");
        assertShows(activity, activity.getString(R.string.txt_invalid_code));

        reply("{\"status\":1,\"result\":{\"allPoolsFull\":true}}");
        search(activity, "S1005");
        assertShows(activity, activity.getString(R.string.txt_pool_full));

        // With status 0 the hint is errorMessage and description joined by a comma.
        reply("{\"status\":0,\"errorCode\":2,\"errorMessage\":\"bad request\",\"description\":\"no type\"}");
        search(activity, "S1");
        assertShows(activity, "bad request,no type");

        // A 500 shows the fixed server-error text even though its body would parse as a success.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"status\":1}"));
        search(activity, "S2");
        assertShows(activity, "服务器返回异常");

        // With the server down the connection fails, and the exception message starting "Failed to
        // connect" is shown.
        server.shutdown();
        search(activity, "S3");
        await(() -> text(activity, R.id.activity_search_tvResultInfo).startsWith("Failed to connect"));
    }

    @Test
    public void poolFullOpensTheDialogThatRecyclesThePool() throws Exception {
        SearchActivity activity = open(SearchActivity.SCAN_TYPE_WASH_AFTER);
        // isPoolFull with full pool details shows the normal result and also opens the completion
        // dialog.
        reply("{\"status\":1,\"result\":{\"isPoolFull\":true,\"name\":\"P2\",\"expressFrom\":\"S1003\",\"orderGuid\":1003,\"itemCode\":\"C2\",\"goodsCount\":2}}");
        search(activity, "1003-C2");
        assertShows(activity, "S1003");
        assertEquals("P2", text(activity, R.id.activity_search_tvPoolNumber));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog formats the pool name and goodsCount into its labels, here P2 and 2.
        assertEquals("筐号：P2", ((TextView) dialog.findViewById(R.id.dialog_sort_complete_tvPoolNumber)).getText().toString());
        assertEquals("共2件", ((TextView) dialog.findViewById(R.id.dialog_sort_complete_tvTotalNumber)).getText().toString());

        // The sort request is taken off first, so the next takeRequest returns the recycle
        // request.
        server.takeRequest();
        // The recycle reply is queued before the click, because the click sends at once.
        reply("{\"status\":1,\"result\":{\"isSuccess\":true}}");
        dialog.findViewById(R.id.dialog_sort_complete_btnRecyleNow).performClick();
        // Clicking recycle closes the dialog at once, before any reply comes back.
        assertFalse(dialog.isShowing());
        RecordedRequest recycle = server.takeRequest();
        assertEquals("/sortpool/recycle", recycle.getPath());
        // Recycle posts the pool name with type 1, matching the wash-after sort request.
        assertEquals("name=P2&type=1", recycle.getBody().readUtf8());
        // The dialog logs the outcome under its TAG, and for isSuccess true the message is the
        // text "true".
        await(() -> !ShadowLog.getLogsForTag(SortCompleteDialog.TAG).isEmpty());
        assertEquals("true", ShadowLog.getLogsForTag(SortCompleteDialog.TAG).get(0).msg);
    }

    @Test
    public void cameraScanFillsTheFieldAndSorts() throws Exception {
        SearchActivity activity = open(SearchActivity.SCAN_TYPE_WASH_AFTER);
        // The scan button starts the camera CaptureActivity instead of searching.
        activity.findViewById(R.id.activity_search_btnScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        reply("{\"status\":1,\"result\":{\"name\":\"P3\",\"orderGuid\":1004,\"itemCode\":\"D1\"}}");
        // RESULT_OK with a scan_result extra fills the field and sends the sort right away, with
        // no search click.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "1004-D1"));
        assertEquals("1004-D1", text(activity, R.id.activity_search_etInputCode));
        assertEquals("orderGuid=1004&itemCode=D1&type=1", server.takeRequest().getBody().readUtf8());
        assertShows(activity, "1004-D1");

        // A cancelled scan clears the field.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("", text(activity, R.id.activity_search_etInputCode));
    }

    @Test
    public void searchAndTouchOutsideHideTheKeyboard() {
        SearchActivity activity = open(SearchActivity.SCAN_TYPE_WASH_BEFORE);
        EditText input = (EditText) activity.findViewById(R.id.activity_search_etInputCode);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.requestFocus();
        // Robolectric's activity reports the focus that a test sets, not the window's.
        shadowOf(activity).setCurrentFocus(input);
        keyboard.showSoftInput(input, 0);
        reply("{\"status\":1,\"result\":{\"name\":\"P1\"}}");
        search(activity, "S1002");
        // A search hides the soft keyboard.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        keyboard.showSoftInput(input, 0);
        int[] at = new int[2];
        input.getLocationInWindow(at);
        // A touch 10 px inside the field's top-left corner leaves the keyboard up.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A touch 50 px below the field's bottom edge hides it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + input.getHeight() + 50, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void recycleFailuresReachTheListener() throws Exception {
        // A one-element array lets the anonymous listener, which can only capture final locals,
        // record the message.
        final String[] failed = new String[1];
        RecycleService service = new RecycleService(new RecycleService.RecycleServiceListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String message) {
                failed[0] = message;
            }
        });
        // A 400 with a JSON body passes its errorMessage to onFail.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"status\":0,\"errorMessage\":\"no such pool\"}"));
        service.sendRequest("Q", 1);
        await(() -> "no such pool".equals(failed[0]));

        // A 200 with status 1 but no result still fails, with the fixed server-error text.
        reply("{\"status\":1}");
        service.sendRequest("P1", 1);
        await(() -> "服务器返回异常".equals(failed[0]));
    }

    private SearchActivity open(int scanType) {
        // Only the scanType extra is needed, because buildActivity sets the component.
        Intent intent = new Intent().putExtra("scanType", scanType);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private static void search(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.activity_search_etInputCode)).setText(text);
        // The click reads the field that was just set.
        activity.findViewById(R.id.activity_search_btnSearch).performClick();
        // idle runs only what the click posted; the reply may come later, and callers wait for it
        // with await.
        idle();
    }

    private static String text(SearchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertShows(SearchActivity activity, String expected) throws InterruptedException {
        await(() -> expected.equals(text(activity, R.id.activity_search_tvResultInfo)));
    }

    /** OkHttp replies on its own thread and posts to the paused main looper: idle it until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds, each followed by an idle so that posted
        // UI updates run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The final check makes a timeout fail the test against the last state.
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
