/*
 * Binds the three views of SortCompleteDialog by resource id and wires the recycle button's click
 * to recyle(); unbind clears the fields again. ButterKnife.bind(this) in the dialog's constructor
 * runs bind with the dialog as both target and source, so the layout must already be set.
 */
package com.ixvoro.android.yolexisorting.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvoro.android.yolexisorting.R;

public class SortCompleteDialog$$ViewBinder<T extends SortCompleteDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the inflated layout, so the layout and
        // these ids must stay in step.
        view = finder.findRequiredView(source, R.id.dialog_sort_complete_tvPoolNumber, "field 'tvPoolNumber'");
        target.tvPoolNumber = finder.castView(view, R.id.dialog_sort_complete_tvPoolNumber, "field 'tvPoolNumber'");
        view = finder.findRequiredView(source, R.id.dialog_sort_complete_btnRecyleNow, "field 'btnRecyleNow' and method 'recyle'");
        target.btnRecyleNow = finder.castView(view, R.id.dialog_sort_complete_btnRecyleNow, "field 'btnRecyleNow'");
        // The debouncing listener drops taps that follow too closely, which limits how many
        // recycle requests a quick double tap can send.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.recyle();
          }
        });
        view = finder.findRequiredView(source, R.id.dialog_sort_complete_tvTotalNumber, "field 'tvTotalNumber'");
        target.tvTotalNumber = finder.castView(view, R.id.dialog_sort_complete_tvTotalNumber, "field 'tvTotalNumber'");
    }

    /**
     * Clears only the view fields; the click listener stays attached to the button itself.
     */
    @Override public void unbind(T target) {
        target.tvPoolNumber = null;
        target.btnRecyleNow = null;
        target.tvTotalNumber = null;
    }
}
