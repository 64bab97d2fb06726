/*
 * onDraw keeps a 4 dp pad and one text line for the values above the plot band, places the label
 * band above or below by XLabels' position, then draws grid, bars, labels and description, each by
 * its flag; setPinchZoom only stores its flag.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

/**
 * Stand-in for a bar chart view (outside chart library, not served): draws the bars of each data set
 * side by side at each x index, scaled to the largest value, with the values over the bars, the x
 * labels, a grid and the description. It does not zoom.
 */
public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XLabels xLabels = new XLabels();
    private DefaultValueFormatter valueFormatter = new DefaultValueFormatter();
    private BarData data;
    private String description = "";
    private String unit = "";
    private boolean startAtZero = true;
    private boolean drawYValues = true;
    private boolean drawXLabels = true;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private boolean drawHorizontalGrid = true;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawYValues(boolean draw) {
        drawYValues = draw;
    }

    public void setDrawXLabels(boolean draw) {
        drawXLabels = draw;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setValueFormatter(DefaultValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setDrawHorizontalGrid(boolean draw) {
        drawHorizontalGrid = draw;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Takes the value range anew from the data. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        // The range is fixed here, so setStartAtZero counts only from the next setData or call;
        // with startAtZero, values 3 to 7 give 0 to 7, and 0 to 0 gives 0 to 1, so yOf never
        // divides by zero.
        float[] range = data.getYRange();
        yMin = startAtZero ? Math.min(0, range[0]) : range[0];
        yMax = range[1] > yMin ? range[1] : yMin + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = xLabels.getTextSize() * density;
        float pad = 4 * density;
        boolean labelsAtTop = xLabels.getPosition() == XLabels.XLabelPosition.TOP;
        float labelBand = drawXLabels ? textSize + pad : 0;
        float left = pad, right = getWidth() - pad;
        float top = pad + textSize + (labelsAtTop ? labelBand : 0);
        float bottom = getHeight() - pad - (labelsAtTop ? textSize : labelBand);
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawHorizontalGrid) {
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i <= 4; i++) {
                float y = top + (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }

        ArrayList<BarDataSet> sets = data.getDataSets();
        // At 400 px wide, density 1, two x values and two sets with group space 80: groupWidth
        // 196, barWidth 196 / 2.8 = 70, groupStart 28.
        float groupWidth = (right - left) / data.getXValCount();
        float barWidth = groupWidth / (sets.size() + data.getGroupSpace() / 100f);
        float groupStart = barWidth * data.getGroupSpace() / 200f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry entry : set.getEntries()) {
                float x = left + entry.getXIndex() * groupWidth + groupStart + s * barWidth;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x, top, x + barWidth, bottom, paint);
                }
                float y = yOf(entry.getVal(), top, bottom);
                float base = yOf(Math.max(yMin, Math.min(0, yMax)), top, bottom);
                paint.setColor(set.getColor());
                canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), paint);
                if (drawYValues) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(valueFormatter.getFormattedValue(entry.getVal()) + unit, x + barWidth / 2, y - pad / 2, paint);
                }
            }
        }

        if (drawXLabels) {
            drawXLabels(canvas, left, groupWidth, labelsAtTop ? top - pad : bottom + textSize + pad / 2, textSize);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - pad, paint);
        }
    }

    private void drawXLabels(Canvas canvas, float left, float groupWidth, float baseline, float textSize) {
        ArrayList<String> labels = data.getXVals();
        paint.setColor(xLabels.getTextColor());
        paint.setTextSize(textSize);
        paint.setTextAlign(xLabels.isCenterXLabelText() ? Paint.Align.CENTER : Paint.Align.LEFT);
        int step = 1;
        if (xLabels.isAdjustXLabels()) {
            float widest = 0;
            for (String label : labels) {
                widest = Math.max(widest, paint.measureText(label));
            }
            float needed = widest + xLabels.getSpaceBetweenLabels() * paint.measureText("0");
            step = Math.max(1, (int) Math.ceil(needed / groupWidth));
        }
        for (int i = 0; i < labels.size(); i += step) {
            float x = left + i * groupWidth + (xLabels.isCenterXLabelText() ? groupWidth / 2 : 0);
            canvas.drawText(labels.get(i), x, baseline, paint);
        }
    }

    private float yOf(float value, float top, float bottom) {
        return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
    }
}
