/*
 * Robolectric tests for the scanner and broadcast views. The first builds an EditTextScanner from
 * attributes and registers ScannerReceiver. It then sends scan intents through the real broadcast
 * path and checks how the text builds up and which listener calls follow. The second puts four
 * TextViewBroadcast views with different ReceiveType settings in one layout. It then checks which
 * of them sendText updates, and that a hand-built broadcast changes nothing.
 */
package com.ixvoro.android.androidlibs.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.ixvoro.android.androidlibs.common.view.EditTextScanner;
import com.ixvoro.android.androidlibs.common.view.ScannerReceiver;
import com.ixvoro.android.androidlibs.common.view.TextViewBroadcast;
import com.ixvoro.android.androidlibs.common.view.TextViewBroadcastReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 9 and 10: a hardware scanner's broadcast reaches the focused EditTextScanner, and
 * TextViewBroadcast.sendText reaches the TextViewBroadcast views of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    /**
     * A started blank Activity gives the views a window to attach to and to take focus in.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void scannerBroadcastReachesTheFocusedEditTextScanner() throws Exception {
        // The "append" echo mode with ";" as split means each scan is added to the existing text
        // after a semicolon; soundResID is given as a resource reference.
        EditTextScanner scanner = new EditTextScanner(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.echoMode, "append").addAttribute(R.attr.split, ";")
                .addAttribute(R.attr.soundResID, "@raw/other").build());
        // soundResID is private, so reflection confirms that the @raw/other reference resolved to
        // the real resource id.
        Field sound = EditTextScanner.class.getDeclaredField("soundResID");
        sound.setAccessible(true);
        assertEquals(R.raw.other, sound.getInt(scanner));
        activity.setContentView(scanner);
        final List<String> heard = new ArrayList<>();
        scanner.setOnScanListener(new EditTextScanner.onScanListener() {
            @Override
            public void onScan(EditTextScanner view, String barcode, boolean isScaner) {
                heard.add(barcode + ":" + isScaner);
            }
        });
        // The scans are meant for the focused scanner view, so focus is taken before any broadcast
        // is sent.
        scanner.requestFocus();
        // Registered on the application context and unregistered at the end, so later tests do not
        // receive into this view.
        ScannerReceiver.regist(activity.getApplicationContext());
        // The empty string between the two codes is dropped: the text ends as A1;B2 with no
        // doubled separator, and the listener hears only two scans.
        for (String data : new String[]{"A1", "", "B2"}) {
            activity.sendBroadcast(new Intent("com.ixvoro.android.receivescanaction").putExtra("data", data));
            // Broadcasts are delivered through the paused main looper, so it is idled after each
            // one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("A1;B2", scanner.getText().toString());

        // The Enter key-up and the Done editor action each report the whole current text with
        // isScaner false, which gives the two "A1;B2:false" entries.
        scanner.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        scanner.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("A1:true", "B2:true", "A1;B2:false", "A1;B2:false"), heard);

        // In clear mode a scan replaces the text, so C3 stands alone instead of being appended
        // after B2.
        scanner.setEchoMode(EditTextScanner.MODE_CLEAR);
        activity.sendBroadcast(new Intent("com.ixvoro.android.receivescanaction").putExtra("data", "C3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C3", scanner.getText().toString());
        ScannerReceiver.unregist(activity.getApplicationContext());
    }

    @Test
    public void sendTextReachesShownViewsOfItsType() {
        // "a;b" lists two types, so a message of type b matches it; "c" does not match; a view
        // without the attribute takes any type.
        TextViewBroadcast typed = broadcastView("a;b");
        TextViewBroadcast other = broadcastView("c");
        TextViewBroadcast any = broadcastView(null);
        TextViewBroadcast hidden = broadcastView(null);
        // A GONE view is not shown, so it is skipped even though, like any, it has no type to
        // filter on.
        hidden.setVisibility(View.GONE);
        LinearLayout layout = new LinearLayout(activity);
        for (TextViewBroadcast view : new TextViewBroadcast[]{typed, other, any, hidden}) {
            layout.addView(view);
        }
        activity.setContentView(layout);

        TextViewBroadcast.sendText(activity, "b", "hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", typed.getText().toString());
        assertEquals("", other.getText().toString());
        assertEquals("hello", any.getText().toString());
        assertEquals("", hidden.getText().toString());

        // A hand-built intent with the same action, keys and type still leaves typed at hello, so
        // only what sendText sends is applied.
        activity.sendBroadcast(new Intent(TextViewBroadcastReceiver.RECEIVE_ACTION)
                .putExtra(TextViewBroadcastReceiver.KEY_DATA, "foreign")
                .putExtra(TextViewBroadcastReceiver.KEY_MESSAGETYPE, "b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", typed.getText().toString());
    }

    /**
     * Adds ReceiveType only when a value is given, so null means the attribute is absent
     * altogether.
     */
    private TextViewBroadcast broadcastView(String receiveType) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (receiveType != null) {
            attrs.addAttribute(R.attr.ReceiveType, receiveType);
        }
        return new TextViewBroadcast(activity, attrs.build());
    }
}
