/*
 * Shows a point-type icon in place of text: the text is parsed as an integer code, the code's icon
 * is loaded and scaled to a square of the canvas's shorter side, and the text itself is never
 * drawn because onDraw does not call the superclass. setText resolves the bitmap and asks for a
 * redraw; onDraw scales it and stores the result in a static cache keyed by code, so later views
 * showing the same code start from the scaled copy.
 */
package com.pellatec.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.PointType;

import java.util.HashMap;

@SuppressLint("AppCompatCustomView")
public class PointTypeTextView extends TextView {

    private static class BitmapCache {
        HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

        public void put(int key, Bitmap bitmap) {
            bitmaps.put(key, bitmap);
        }

        public Bitmap get(int key) {
            return bitmaps.get(key);
        }

    }

    private static final BitmapCache cache = new BitmapCache();


    private Paint paint = null;
    private Bitmap typeBitmap = null;
    private int typeCode = Integer.MIN_VALUE;


    public PointTypeTextView(Context context) {
        super(context);
    }

    public PointTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the input unchanged when a target side is not positive or both scale factors are
     * exactly 1; otherwise returns a new filtered copy, e.g. 64x64 to 40x40 scales by 0.625.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (width > 0 && height > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scaleX = width / (float) w;
            float scaleY = height / (float) h;
            if (scaleY == 1.0f && scaleX == 1.0f) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }

    /**
     * Also sets typeCode: empty or non-numeric text yields Integer.MIN_VALUE and no bitmap, while
     * a cache miss loads the raw, unscaled icon for the code.
     */
    private Bitmap getTypeBitmap() {
        String text = getText().toString().trim();
        Bitmap ret = null;
        if (text.isEmpty()) {
            typeCode = Integer.MIN_VALUE;
        } else {
            try {
                int code = Integer.valueOf(text);
                typeCode = code;
                ret = cache.get(code);
                if (ret == null) {
                    ret = AppUtils.loadBitmap(PointType.getIconResId(code));
                }
            } catch (NumberFormatException e) {
                typeCode = Integer.MIN_VALUE;
                ret = null;
            }
        }
        return ret;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // Retried on every draw for as long as no bitmap is found.
        if (typeBitmap == null) {
            typeBitmap = getTypeBitmap();
        }
        if (typeBitmap == null) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            int size = Math.min(canvas.getWidth(), canvas.getHeight());
            Bitmap b = scaleBitmap(typeBitmap, size, size);
            // && binds tighter than ||, so the scaled copy is cached when both sides changed or
            // the code has no entry yet; a 64x64 icon on a 40x100 canvas caches its 40x40 copy.
            if (b.getHeight() != typeBitmap.getHeight() && b.getWidth() != typeBitmap.getWidth() ||
                    cache.get(typeCode) == null) {
                cache.put(typeCode, b);
                typeBitmap = cache.get(typeCode);
            }
            canvas.drawBitmap(typeBitmap, 0, 0, paint);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        typeBitmap = getTypeBitmap();
        invalidate();
    }

}
