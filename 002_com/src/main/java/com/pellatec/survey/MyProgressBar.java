/*
 * Progress bar that draws its percentage as black text centred over the bar. setProgress turns the
 * value into text before passing it to the superclass. onDraw then measures that text and places
 * it on the horizontal and vertical centre.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar
{
	private Paint paint;
	private String text;
	Rect textBounds = new Rect();
	
	public MyProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}
	
	public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint();
		paint.setTextSize(22);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.BLACK);
	}
	
	private void setText(int progress)
	{
		// The result is an integer percentage, truncated. For example, progress 37 with max 50
		// gives 3700 / 50 = 74.
		int i = (progress * 100) / this.getMax();
		text = String.valueOf(i);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.getTextBounds(text, 0, text.length(), textBounds);

		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// top is negative and bottom is positive. (height - (bottom - top)) / 2 is where the text
		// box starts, and subtracting top moves to the baseline.
		int baseline = (this.getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		// Subtracting half the text's measured width centres it horizontally.
		int w = this.getMeasuredWidth()/2-textBounds.width()/2;
		
		canvas.drawText(text, w, baseline, paint);
	}
	
	@Override
	public synchronized void setProgress(int progress)
	{
		// The text is updated before super.setProgress, so any redraw that call triggers already
		// shows the new value.
		setText(progress);
		super.setProgress(progress);
	}
}
