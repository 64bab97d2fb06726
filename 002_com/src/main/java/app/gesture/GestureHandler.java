/*
 * Turns a view's touch events into tap, double-tap, scroll, scale and gesture-end callbacks on its
 * listener. mode tracks the gesture: a down gives Mode_Down, moving one finger gives Mode_Drag, a
 * second finger gives Mode_Mul_Down and moving it gives Mode_Zoom, and lifting returns to
 * Mode_None. pressTime carries double-tap timing between presses.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class GestureHandler implements View.OnTouchListener{
	private enum TouchMode
	{
		Mode_None,Mode_Down,Mode_Mul_Down,Mode_Drag, Mode_Zoom
	}

	private long pressTime;

	BaseFormatter listener = null;

	public void setListener(BaseFormatter list){
		listener = list;
	}

	private PointF midPoint;
	private long lastTapTime;
	private float lastSpacing, lastX, lastY;
	private TouchMode mode = TouchMode.Mode_None;

	private PointF midpoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		synchronized (this) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				boolean doubleTap = false;
				// A press starts a new timing window when none is recorded or the recorded one is
				// over 300 ms old; otherwise it fires onDoubleTap and clears the window. Downs at
				// 1000 and 1200 ms double-tap, but downs at 1000 and 1500 ms do not.
				if (pressTime == 0 && lastTapTime == 0) doubleTap = true;
				if (pressTime != 0 && System.currentTimeMillis() - pressTime > 300) {
					lastTapTime = 0;
					doubleTap = true;
				}

				if (doubleTap)
					pressTime = System.currentTimeMillis();
				else {
					if (listener != null){
						listener.onDoubleTap(event.getX(), event.getY());
					}
					lastTapTime = 0;
					pressTime = 0;
				}

				mode = TouchMode.Mode_Down;
				lastX = event.getX();
				lastY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// A lift is a tap if the finger never moved or it came within 200 ms of the
				// recorded press; otherwise the gesture is reported as ended.
				if (mode == TouchMode.Mode_Down || System.currentTimeMillis() - pressTime < 200){
					if (listener != null) listener.onTap(event.getX(), event.getY());
				}else if (listener != null) listener.onGestureEnd();
				mode = TouchMode.Mode_None;
				break;
			// second pointer pressed
			case MotionEvent.ACTION_POINTER_2_DOWN:
				mode = TouchMode.Mode_Mul_Down;
				lastSpacing = spacing(event);
				midPoint = midpoint(event);
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == TouchMode.Mode_Zoom || mode == TouchMode.Mode_Mul_Down) {
					// A lone pointer has spacing 0, so it is skipped, which avoids a scale of
					// zero.
					if (spacing(event) == 0)
						return true;

					// Scale is measured against the last spacing the listener accepted. Going from
					// 100 to 150 gives 1.5, and if that is refused, a move to 160 gives 1.6.
					float scale = spacing(event) / lastSpacing;
					if (listener != null && listener.onScale(midPoint.x, midPoint.y, scale))
						lastSpacing = spacing(event);

					mode = TouchMode.Mode_Zoom;
				}else if (mode == TouchMode.Mode_Drag || mode == TouchMode.Mode_Down) {
					float xOffset = event.getX() - lastX;
					float yOffset = event.getY() - lastY;
					lastX = event.getX();
					lastY = event.getY();
					if (listener != null)
						listener.onScroll(xOffset, yOffset);
					mode = TouchMode.Mode_Drag;
				}
				break;
			}
			// Every event is consumed, so the view keeps receiving the rest of the gesture.
			return true;
		}
	}

	/**
	 * Pointers at (0,0) and (3,4) give a spacing of 5.
	 */
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() == 1)
			return 0;

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
