/*
 * Launcher activity with two buttons. Each button starts SearchActivity with an int extra that
 * names the scan mode. As LauncherTest checks, SearchActivity reads that extra to pick its title
 * and its input hint.
 */
package com.ixvoro.android.yolexisorting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixvoro.android.yolexisorting.R;

/**
 * Launcher screen: one button for each scan mode, each opening SearchActivity in that mode.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or the findViewById calls below return null and setting
        // the listeners fails.
        setContentView(R.layout.activity_main);
        findViewById(R.id.activity_main_btnWashBefore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(SearchActivity.SCAN_TYPE_WASH_BEFORE);
            }
        });
        findViewById(R.id.activity_main_btnWashAfter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(SearchActivity.SCAN_TYPE_WASH_AFTER);
            }
        });
    }

    /**
     * The key "scanType" has to match the one SearchActivity reads; LauncherTest and SortTest
     * build their intents with the same key.
     */
    private void openSearch(int scanType) {
        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
        intent.putExtra("scanType", scanType);
        startActivity(intent);
    }
}
