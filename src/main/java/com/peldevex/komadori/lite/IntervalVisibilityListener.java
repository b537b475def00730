/*
 * Shows the interval row while the Automatic radio button is checked and hides it otherwise. It
 * reads the button's state rather than the checkedId it receives.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.RadioGroup;

final class IntervalVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    final AddFrameClickListener listener;

    IntervalVisibilityListener(final AddFrameClickListener listener) {
        this.listener = listener;
    }

    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        if (this.listener.secondRadio.isChecked()) {
            this.listener.container.setVisibility(View.VISIBLE);
        } else {
            this.listener.container.setVisibility(View.GONE);
        }
    }
}
