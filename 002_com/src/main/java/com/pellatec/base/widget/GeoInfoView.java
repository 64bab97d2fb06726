/*
 * Draws a list of strings in a grid of equal-width cells, filling each row left to right across
 * columns cells. Each cell is textSize plus padding high; onMeasure derives the view height from
 * the row count, and onDraw clips each cell and squeezes text that is too wide. setLine and
 * trimLines edit the list and request layout so the height follows the number of lines.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.base.AppUtils;

import java.util.ArrayList;

public class GeoInfoView extends View {

    private int columns = 2;
    private ArrayList<String> lines = null;
    private Paint paint = null;
    /**
     * Converted to pixels as sp in initPaint.
     */
    private int textSizeDp = 16;
    private float textSize = 0.0f;
    /**
     * Raw pixels, used both as the row gap and as the horizontal inset inside each cell.
     */
    private int padding = 8;
    private Rect bounds = new Rect();
    /**
     * Last list size seen, so setLine requests layout only when the length changes.
     */
    private int lineCount = 0;

    public GeoInfoView(Context context) {
        super(context);
        initPaint();
    }

    public GeoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GeoInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        textSize = AppUtils.spToPx(getContext(), textSizeDp);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines == null || lines.size() == 0) return;

        int lineWidth = getWidth() / columns;
        for (int i = 0; i < lines.size(); ++i) {
            int top = 0;
            // Both branches give row i / columns: with 2 columns, i = 3 gives 4 / 2 - 1 = 1 and i
            // = 2 gives 3 / 2 = 1, and the top is that row times (padding + textSize).
            if ((i + 1) % columns == 0) {
                top = (int) (((i + 1) / columns - 1) * (padding + textSize));
            } else {
                top = (int) (((i + 1) / columns) * (padding + textSize));
            }

            int left = i % columns * lineWidth;
            // Save and restore confine the clip, and any scale from drawLine, to this one cell.
            canvas.save();
            bounds.left = left;
            bounds.top = top;
            bounds.right = left + lineWidth;
            bounds.bottom = (int) (top + textSize + padding);
            canvas.clipRect(bounds);

            drawLine(canvas, bounds, lines.get(i));
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height = 0;
        int width = 0;
        if (lines == null || lines.size() == 0) {
            height = 0;
        } else {
            int linesHeight = 0;
            // Rows are the line count divided by columns, rounded up: 5 lines in 2 columns take 3
            // rows, 3 times (textSize + padding) high.
            if (lines.size() % columns == 0) {
                linesHeight = lines.size() / columns;
            } else {
                linesHeight = lines.size() / columns + 1;
            }
            height = (int) (linesHeight * textSize + linesHeight * padding);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        // Without an exact width spec the view measures 0 wide.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = 0;
        }

        setMeasuredDimension(width, height);
    }

    private void drawLine(Canvas canvas, Rect bounds, String line) {
        float textWidth = paint.measureText(line);
        if (textWidth <= bounds.width() - 2 * padding) {
            // The baseline sits textSize below the cell top, leaving the padding as a gap beneath
            // the text.
            canvas.drawText(line,
                    bounds.left + padding,
                    bounds.top + textSize,
                    paint);
        } else {
            // Squeezes only horizontally, about the text origin, so the text plus both insets
            // fits: a 200 px cell with padding 8 and 250 px text is drawn at 200 / 266, about
            // 0.75.
            float scale = bounds.width() / (textWidth + 2 * padding);
            canvas.scale(scale, 1,
                    bounds.left + padding,
                    bounds.top + textSize);
            canvas.drawText(line,
                    bounds.left + padding,
                    bounds.top + textSize,
                    paint);
        }
    }

    public void setLine(int lineNumber, String value) {
        if (lines == null) {
            lines = new ArrayList<>();
        }

        // The list is created even for a negative index, which is otherwise ignored.
        if (lineNumber < 0) {
            return;
        }

        if (lineNumber > lines.size() - 1) {
            for (int i = lines.size(); i <= lineNumber; ++i) {
                lines.add("");
            }
        }
        lines.set(lineNumber, value);
        if (lineCount != lines.size()) {
            lineCount = lines.size();
            requestLayout();
        }
        invalidate();
    }

    public void trimLines(int maxLineCount) {
        if (lines != null) {
            // Drops lines from the end; the layout request that follows lets the height shrink.
            while (lines.size() > maxLineCount) {
                lines.remove(lines.size() - 1);
            }
            lineCount = lines.size();
        }
        requestLayout();
    }
}
