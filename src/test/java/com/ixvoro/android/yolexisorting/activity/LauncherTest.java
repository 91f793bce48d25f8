/*
 * Robolectric test that each launcher button starts SearchActivity in its scan mode. assertMode
 * clicks a button on a fresh MainActivity and takes the intent Robolectric recorded. It then
 * builds SearchActivity from that same intent, so the extra that was really sent decides what is
 * checked: the title, the input hint, and the result details staying hidden.
 */
package com.ixvoro.android.yolexisorting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvoro.android.yolexisorting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachButtonOpensSearchInItsMode() {
        assertMode(R.id.activity_main_btnWashBefore, SearchActivity.SCAN_TYPE_WASH_BEFORE, R.string.txt_wash_before, R.string.txt_seal_code);
        assertMode(R.id.activity_main_btnWashAfter, SearchActivity.SCAN_TYPE_WASH_AFTER, R.string.txt_wash_after, R.string.txt_wash_number);
    }

    private void assertMode(int buttonId, int scanType, int title, int hint) {
        // A fresh MainActivity on each call means the started-activity queue holds only this
        // button's intent.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(buttonId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // -1 is the default when the extra is missing, so a missing extra fails instead of reading
        // as 0.
        assertEquals(scanType, started.getIntExtra("scanType", -1));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        assertEquals(search.getString(title), search.getTitle().toString());
        assertEquals(search.getString(hint), ((EditText) search.findViewById(R.id.activity_search_etInputCode)).getHint().toString());
        // Before any search the result details block is GONE.
        assertEquals(View.GONE, search.findViewById(R.id.activity_search_llResultDetails).getVisibility());
    }
}
