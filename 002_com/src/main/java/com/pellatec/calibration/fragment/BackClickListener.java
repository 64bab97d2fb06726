/*
 * Click handler that finishes the whole activity hosting the given BubbleFragment, not just the
 * fragment.
 */
package com.pellatec.calibration.fragment;

import android.view.View;

/**
 * 水泡返回点击事件
 *
 */
class BackClickListener implements View.OnClickListener {
    final BubbleFragment fragment;

    BackClickListener(BubbleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
