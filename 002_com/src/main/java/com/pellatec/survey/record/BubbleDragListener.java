/*
 * Turns touches on the recording bubble into either a tap that calls activity.recordPoint() or a
 * drag that moves the bubble inside its parent by rewriting the margins of one shared
 * LayoutParams. ACTION_DOWN must come first, because it seeds the reference point and the bubble's
 * center that MOVE and UP read. Each accepted move adds the finger's travel to the tracked center,
 * keeps the center at least minEdge from every parent edge, and sizes the bubble as a square
 * centered on that point, shrinking it near an edge.
 */
package com.pellatec.survey.record;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellatec.base.AppUtils;
import com.pellatec.calibration.fragment.ElectronBubbleView;

/**
 * 拖动事件的回调
 */
class BubbleDragListener implements View.OnTouchListener {
    /**
     * Both dimensions are 108 and 48 passed through AppUtils.dpToPx and truncated to int; size is
     * the bubble's full side, and minEdge is the closest the center may come to a parent edge.
     */
    final ElectronBubbleView bubble;
    final TextRecordPointActivity activity;
    final RelativeLayout.LayoutParams layoutParams;

    final int size;
    final int minEdge;

    BubbleDragListener(TextRecordPointActivity activity, ElectronBubbleView bubble) {
        this.activity = activity;
        this.bubble = bubble;
        size = (int) AppUtils.dpToPx(this.activity, 108);
        minEdge = (int) AppUtils.dpToPx(this.activity, 48);
        layoutParams = new RelativeLayout.LayoutParams(size, size);
    }

    float downX, downY;
    float centerX, centerY;

    boolean dragging = false;

    /**
     * Uses screen coordinates with strict bounds, so a point exactly on an edge counts as outside;
     * a null view is never inside.
     */
    boolean isInside(float rawX, float rawY, View view) {
        if (view == null) {
            return false;
        }

        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        if (rawX > loc[0] && rawX < loc[0] + view.getWidth()
                && rawY > loc[1] && rawY < loc[1] + view.getHeight()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent's width and height are the bounds for every clamp and margin below.
        View p = (View) bubble.getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;

                // The sum is divided as an int before it is widened, so an odd sum drops the half:
                // left 10 and right 117 give 63, not 63.5.
                centerX = (bubble.getLeft() + bubble.getRight()) / 2;
                centerY = (bubble.getTop() + bubble.getBottom()) / 2;

                bubble.setPressed(true);

                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap only if the drag threshold was never crossed and the
                // finger is still over v, the view that got the touch.
                if (!dragging && isInside(event.getRawX(), event.getRawY(), v)) {
                    activity.recordPoint();
                }

                bubble.setPressed(false);

                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() - downX;
                float moveY = event.getRawY() - downY;

                // Movement of 8 px or less on both axes is treated as jitter, so small wobbles
                // during a tap do not start a drag.
                if (!dragging && (Math.abs(moveX) > 8 || Math.abs(moveY) > 8)) {
                    dragging = true;

                    downX = event.getRawX();
                    downY = event.getRawY();
                }

                if (!dragging) {
                    break;
                }

                // A step that would bring the center within minEdge of an edge is dropped, not
                // clamped; because downX/downY are left unchanged, the next event measures from
                // the last accepted point.
                if (centerX + moveX < minEdge || p.getWidth() - (centerX + moveX) < minEdge) {
                    break;
                }

                if (centerY + moveY < minEdge || p.getHeight() - (centerY + moveY) < minEdge) {
                    break;
                }

                centerY += moveY;
                centerX += moveX;

                // size / 2 is integer division, so an odd size loses half a pixel on each side.
                float left = centerX - size / 2;
                float top = centerY - size / 2;
                float right = p.getWidth() - (centerX + size / 2);
                float bottom = p.getHeight() - (centerY + size / 2);
                // keep the bubble symmetric around its center when it touches an edge
                if (left < 0) {
                    left = 0;
                    right = p.getWidth() - 2 * centerX;
                } else if (right < 0) {
                    right = 0;
                    left = p.getWidth() - 2 * (p.getWidth() - centerX);
                }

                if (top < 0) {
                    top = 0;
                    bottom = p.getHeight() - 2 * centerY;
                } else if (bottom < 0) {
                    bottom = 0;
                    top = p.getHeight() - 2 * (p.getHeight() - centerY);
                }

                // If one axis shrank at an edge, both axes take the smaller side so the bubble
                // stays square: w 100 and h 108 give s 100, with all four margins recomputed
                // around the center.
                float w = p.getWidth() - left - right;
                float h = p.getHeight() - top - bottom;
                if (w != h) {
                    float s = Math.min(w, h);
                    left = centerX - s / 2;
                    right = p.getWidth() - (centerX + s / 2);
                    top = centerY - s / 2;
                    bottom = p.getHeight() - (centerY + s / 2);
                }

                // The float margins are truncated toward zero; the same LayoutParams object is
                // reused on every move.
                layoutParams.setMargins((int) left, (int) top, (int) right, (int) bottom);
                bubble.setLayoutParams(layoutParams);

                downX = event.getRawX();
                downY = event.getRawY();

                break;
            default:
                break;
        }

        // Every event is consumed so that MOVE and UP keep arriving after DOWN.
        return true;
    }
}
