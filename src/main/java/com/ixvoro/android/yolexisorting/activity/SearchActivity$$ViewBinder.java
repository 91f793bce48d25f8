package com.ixvoro.android.yolexisorting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvoro.android.yolexisorting.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the inflated layout, so every id here
        // must exist in activity_search.
        view = (View) finder.findRequiredView(source, R.id.activity_search_btnScan, "field 'btnScan' and method 'scan'");
        target.btnScan = (Button) finder.castView(view, R.id.activity_search_btnScan, "field 'btnScan'");
        // The debouncing listener drops a click that arrives right after another, so one tap
        // starts at most one scan.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scan();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_search_etInputCode, "field 'etInputCode'");
        target.etInputCode = (EditText) finder.castView(view, R.id.activity_search_etInputCode, "field 'etInputCode'");
        view = (View) finder.findRequiredView(source, R.id.activity_search_btnSearch, "field 'btnSearch' and method 'search'");
        target.btnSearch = (Button) finder.castView(view, R.id.activity_search_btnSearch, "field 'btnSearch'");
        // The same debouncing keeps a double tap from sending two sort requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_search_tvResultInfo, "field 'tvResultInfo'");
        target.tvResultInfo = (TextView) finder.castView(view, R.id.activity_search_tvResultInfo, "field 'tvResultInfo'");
        view = (View) finder.findRequiredView(source, R.id.activity_search_tvPoolNumber, "field 'tvPoolNumber'");
        target.tvPoolNumber = (TextView) finder.castView(view, R.id.activity_search_tvPoolNumber, "field 'tvPoolNumber'");
        view = (View) finder.findRequiredView(source, R.id.activity_search_tvOrderNumber, "field 'tvOrderNumber'");
        target.tvOrderNumber = (TextView) finder.castView(view, R.id.activity_search_tvOrderNumber, "field 'tvOrderNumber'");
        view = (View) finder.findRequiredView(source, R.id.activity_search_llResultDetails, "field 'llResultDetails'");
        target.llResultDetails = (LinearLayout) finder.castView(view, R.id.activity_search_llResultDetails, "field 'llResultDetails'");
        view = (View) finder.findRequiredView(source, R.id.activity_search_tvPoolNumberHint, "field 'tvPoolNumberHint'");
        target.tvPoolNumberHint = (TextView) finder.castView(view, R.id.activity_search_tvPoolNumberHint, "field 'tvPoolNumberHint'");
    }

    @Override
    public void unbind(T target) {
        // Clears every bound field. The activity must not use these views after unbind.
        target.btnScan = null;
        target.etInputCode = null;
        target.btnSearch = null;
        target.tvResultInfo = null;
        target.tvPoolNumber = null;
        target.tvOrderNumber = null;
        target.llResultDetails = null;
        target.tvPoolNumberHint = null;
    }
}
