/*
 * Lets the user drag a bubble view around its parent by rewriting the view's RelativeLayout
 * margins on each move. A press records the touch point and the bubble's center, and a move past a
 * small threshold becomes a drag that shifts the stored center by the finger's travel. Release
 * only clears the pressed state. The center, the last touch point and the drag flag carry over
 * between events, so moves rely on a preceding down.
 */
package com.pellatec.survey;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellatec.base.AppUtils;
import com.pellatec.calibration.fragment.ElectronBubbleView;

class BubbleDragListener implements View.OnTouchListener {
    final UfoMainSurveyActivity activity;
    final ElectronBubbleView bubbleView;
    final RelativeLayout.LayoutParams layoutParams;
    /**
     * Nominal side length in pixels, from 108 dp; edgeMargin likewise comes from 20 dp.
     */
    final int bubbleSize;
    final int edgeMargin;

    /**
     * The center is set from the view only on a press; after that, accepted moves update it.
     */
    float lastRawX, lastRawY, bubbleX, bubbleY;

    /**
     * Becomes true once a move exceeds 8 px on either axis, so jitter during a tap does not move
     * the bubble.
     */
    boolean dragging;

    BubbleDragListener(UfoMainSurveyActivity activity, ElectronBubbleView bubbleView) {
        this.activity = activity;
        this.bubbleView = bubbleView;
        this.bubbleSize = (int) AppUtils.dpToPx(this.activity, 108);
        this.edgeMargin = (int) AppUtils.dpToPx(activity, 20);

        layoutParams = new RelativeLayout.LayoutParams(this.bubbleSize, this.bubbleSize);
        dragging = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View parentView = (View) this.bubbleView.getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.lastRawX = event.getRawX();
                this.lastRawY = event.getRawY();
                this.dragging = false;
                // Int division: an odd span rounds down, e.g. left 10 and right 117 give 63.
                this.bubbleX = (this.bubbleView.getLeft() + this.bubbleView.getRight()) / 2;
                this.bubbleY = (this.bubbleView.getTop() + this.bubbleView.getBottom()) / 2;
                this.bubbleView.setPressed(true);
            } break;

            case MotionEvent.ACTION_UP: {
                this.bubbleView.setPressed(false);
            } break;

            case MotionEvent.ACTION_MOVE: {
                float deltaRawX = event.getRawX() - lastRawX;
                float deltaRawY = event.getRawY() - lastRawY;
                // The deltas computed before this reset still drive the first drag step below.
                if(!this.dragging && (Math.abs(deltaRawX) > 8 || Math.abs(deltaRawY) > 8)) {
                    this.dragging = true;
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                }
                if(this.dragging) {
                    float bubbleTopLeftX = this.bubbleX + deltaRawX;
                    // A move that would put the center within edgeMargin of any parent edge is
                    // dropped whole, and the last touch point is not updated.
                    if(bubbleTopLeftX < this.edgeMargin) break;
                    if(parentView.getWidth() - bubbleTopLeftX < this.edgeMargin) break;

                    float bubbleTopLeftY = this.bubbleY + deltaRawY;
                    if(bubbleTopLeftY < this.edgeMargin) break;
                    if(parentView.getHeight() - bubbleTopLeftY < this.edgeMargin) break;

                    this.bubbleY += deltaRawY;
                    this.bubbleX += deltaRawX;
                    float leftMargin = 0;
                    float rightMargin = 0;
                    float topMargin = 0;
                    float bottomMargin = 0;
                    // If half the bubble would stick out on the left, the width becomes twice the
                    // center distance: with a 108 px bubble and center x 40, left is 0 and right
                    // is the parent width minus 80, giving an 80 px box.
                    if(this.bubbleX - this.bubbleSize / 2 < 0) {
                        leftMargin = 0;
                        rightMargin = parentView.getWidth() - this.bubbleX * 2;
                    } else {
                        leftMargin = this.bubbleX - this.bubbleSize / 2;
                        rightMargin = parentView.getWidth() - (this.bubbleX + this.bubbleSize / 2);
                        if(rightMargin < 0) {
                            rightMargin = 0;
                            // Mirror case at the right edge: the width becomes twice the distance
                            // from the center to that edge.
                            leftMargin = parentView.getWidth() - (parentView.getWidth() - this.bubbleX) * 2;
                        }
                    }

                    if(this.bubbleY - this.bubbleSize / 2 < 0) {
                        topMargin = 0;
                        bottomMargin = parentView.getHeight() - this.bubbleY * 2;
                    } else {
                        topMargin = this.bubbleY - this.bubbleSize / 2;
                        bottomMargin = parentView.getHeight() - (this.bubbleY + this.bubbleSize / 2);
                        if(bottomMargin < 0) {
                            bottomMargin = 0;
                            topMargin = parentView.getHeight() - (parentView.getHeight() - this.bubbleY) * 2;
                        }
                    }

                    // Keep the bubble square: shrink to the smaller side around its center
                    float xDist = parentView.getWidth() - leftMargin - rightMargin;
                    float yDist = parentView.getHeight() - topMargin - bottomMargin;
                    // For example, a box 80 wide and 108 tall becomes 80 by 80 around the same
                    // center.
                    if(xDist != yDist) {
                        float margin = Math.min(xDist, yDist);
                        leftMargin = this.bubbleX - margin / 2;
                        rightMargin = parentView.getWidth() - (this.bubbleX + margin / 2);
                        topMargin = this.bubbleY - margin / 2;
                        bottomMargin = parentView.getHeight() - (this.bubbleY + margin / 2);
                    }
                    // Margins are truncated to int, and the same params object is reused for every
                    // move.
                    this.layoutParams.setMargins((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);
                    this.bubbleView.setLayoutParams(this.layoutParams);
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                }

            } break;

            default: {
                // Do nothing!!!
            }
        }

        // Returning true consumes every event, so the view's own onTouchEvent does not receive
        // these touches.
        return true;
    }
}
