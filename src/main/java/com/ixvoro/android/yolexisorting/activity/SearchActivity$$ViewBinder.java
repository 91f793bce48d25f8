/*
 * Wires SearchActivity's widgets and click handlers to its inflated layout, the way ButterKnife's
 * bind step fills annotated fields. bind looks up each view by resource id, casts it to the
 * field's type and stores it on the target. The scan and search buttons also get click listeners
 * that call target.scan() and target.search(). unbind clears the same eight fields, so they read
 * null after it runs.
 */
package com.ixvoro.android.yolexisorting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvoro.android.yolexisorting.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming this field and method when the layout has no
        // view with this id. A layout edit that drops or renames the view therefore shows up at
        // bind time, not later as a null field.
        view = finder.findRequiredView(source, R.id.activity_search_btnScan, "field 'btnScan' and method 'scan'");
        target.btnScan = finder.castView(view, R.id.activity_search_btnScan, "field 'btnScan'");
        // The debouncing listener ignores a second click that arrives before its posted re-enable
        // runs, so a fast double tap calls scan() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scan();
            }
        });
        view = finder.findRequiredView(source, R.id.activity_search_etInputCode, "field 'etInputCode'");
        target.etInputCode = finder.castView(view, R.id.activity_search_etInputCode, "field 'etInputCode'");
        view = finder.findRequiredView(source, R.id.activity_search_btnSearch, "field 'btnSearch' and method 'search'");
        target.btnSearch = finder.castView(view, R.id.activity_search_btnSearch, "field 'btnSearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = finder.findRequiredView(source, R.id.activity_search_tvResultInfo, "field 'tvResultInfo'");
        target.tvResultInfo = finder.castView(view, R.id.activity_search_tvResultInfo, "field 'tvResultInfo'");
        view = finder.findRequiredView(source, R.id.activity_search_tvPoolNumber, "field 'tvPoolNumber'");
        target.tvPoolNumber = finder.castView(view, R.id.activity_search_tvPoolNumber, "field 'tvPoolNumber'");
        view = finder.findRequiredView(source, R.id.activity_search_tvOrderNumber, "field 'tvOrderNumber'");
        target.tvOrderNumber = finder.castView(view, R.id.activity_search_tvOrderNumber, "field 'tvOrderNumber'");
        view = finder.findRequiredView(source, R.id.activity_search_llResultDetails, "field 'llResultDetails'");
        target.llResultDetails = finder.castView(view, R.id.activity_search_llResultDetails, "field 'llResultDetails'");
        view = finder.findRequiredView(source, R.id.activity_search_tvPoolNumberHint, "field 'tvPoolNumberHint'");
        target.tvPoolNumberHint = finder.castView(view, R.id.activity_search_tvPoolNumberHint, "field 'tvPoolNumberHint'");
    }

    /**
     * Nulls every field that bind set, so the activity drops its view references; code that runs
     * after this must not touch them.
     */
    @Override
    public void unbind(T target) {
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
