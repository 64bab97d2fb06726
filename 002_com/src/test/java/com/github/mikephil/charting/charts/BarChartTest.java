package com.github.mikephil.charting.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarChartTest {

    /** Two entries: the bar of 40 stands twice as high as the bar of 20, both in the set's colour. */
    @Test
    public void drawsBarsInProportionToTheirValues() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        chart.setDrawYValues(false);
        chart.setDrawGridBackground(false);
        chart.setDrawHorizontalGrid(false);
        ArrayList<BarEntry> entries = new ArrayList<>(Arrays.asList(new BarEntry(20f, 0), new BarEntry(40f, 1)));
        BarDataSet set = new BarDataSet(entries, "L1");
        set.setColor(Color.RED);
        ArrayList<BarDataSet> sets = new ArrayList<>();
        sets.add(set);
        chart.setData(new BarData(new ArrayList<>(Arrays.asList("G01", "G02")), sets));
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        int first = redHeight(bitmap, 100);
        int second = redHeight(bitmap, 300);
        assertTrue(first > 0);
        assertEquals(2.0, second / (double) first, 0.05);
    }

    private static int redHeight(Bitmap bitmap, int x) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (bitmap.getPixel(x, y) == Color.RED) {
                count++;
            }
        }
        return count;
    }
}
