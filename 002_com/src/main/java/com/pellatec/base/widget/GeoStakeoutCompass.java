/*
 * Draws a stakeout compass: a dial turned by heading, the distance to the target in the configured
 * length unit, and a target display chosen by comparing distance with the configured prompt range.
 * setState stores bearing, distance and heading, and redraws while the view is visible. onDraw
 * reads those fields, plus the prompt and record ranges from StakeoutPointConfig, on every frame.
 * The paint, text sizes, tick widths and flag bitmap are created on the first draw and then
 * reused. Every target mark is rotated by bearing + heading, so bearing is measured from the
 * dial's north.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.vividsolutions.jts.math.Vector2D;

public class GeoStakeoutCompass extends View {
	private float bearing = 0f;
	private double distance = 0.0;
	private float heading = 0f;
	private Paint paint = null;
	private Bitmap flagBitmap = null;
	
	private float largeTextSize = 0f;
	private float smallTextSize = 0f;
	private float majorTickWidth = 0f;
	private float minorTickWidth = 0f;

	public GeoStakeoutCompass(Context context) {
		super(context);
	}

	public GeoStakeoutCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeoStakeoutCompass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setState(float bearing, double distance, float heading) {
		this.bearing = bearing;
		this.distance = distance;
		this.heading = heading;
		// A hidden view is not invalidated; the stored values appear when it next draws.
		if (this.getVisibility() == View.VISIBLE)
			this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		// Sizes are converted through AppUtils on the first draw; a non-positive result is
		// converted again on the next frame.
		if (this.smallTextSize <= 0f || this.largeTextSize <= 0f) {
			smallTextSize = com.pellatec.base.AppUtils.spToPxForActivity(10);
			largeTextSize = com.pellatec.base.AppUtils.spToPxForActivity(16);
		}
		if (this.majorTickWidth <= 0f || this.minorTickWidth <= 0f) {
			majorTickWidth = com.pellatec.base.AppUtils.dpToPxForActivity(2);
			minorTickWidth = com.pellatec.base.AppUtils.dpToPxForActivity(1);
		}
		
		if (flagBitmap == null) {
			// Decoded once from the current activity's resources and kept for the life of the
			// view.
			flagBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
		}

		final double promptRange = StakeoutPointConfig.getInstance().getPromptRange();
		// With promptRange 1, midPromptRange is 2 and maxPromptRange is 10; these bounds pick one
		// of the three drawings below.
		final double midPromptRange = 2 * promptRange;
		final double maxPromptRange = 5 * midPromptRange;
		final double stakeoutRecordRange = StakeoutPointConfig.getInstance().getStakeoutRecordRange();

		// paint.getTextSize() is the size left from the previous frame (the default on the first
		// one), and room for two lines of it is taken out of the height before the radius is set.
		float minSize = Math.min(canvas.getWidth(), canvas.getHeight() - paint.getTextSize() * 2);
		float PADDING = 0.9f;
		float RADIUS = minSize / 2 * PADDING;
		final float CENTER_X = canvas.getWidth() / 2;
		final float CENTER_Y = canvas.getHeight() / 2;
		float startY = CENTER_Y - RADIUS;
		float stopY = startY;
		// A tick every 2 degrees gives 180 ticks; each is drawn on a canvas rotated by heading +
		// degree and then restored, so the dial turns with heading.
		for (int degree = 0; degree < 360; degree += 2) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.save();
			canvas.rotate(this.heading + degree, CENTER_X, CENTER_Y);
			stopY = CENTER_Y - RADIUS * 0.96f;
			// Multiples of 30 get a longer, thicker gray tick and a text label.
			if (degree % 30 == 0) {
				paint.setColor(Color.GRAY);
				stopY = CENTER_Y - RADIUS * 0.94f;
				paint.setStrokeWidth(majorTickWidth);
			} else {
				paint.setColor(Color.LTGRAY);
				paint.setStrokeWidth(minorTickWidth);
			}
			canvas.drawLine(CENTER_X, startY, CENTER_X, stopY, paint);
			canvas.restore();

			if (degree % 30 == 0) {
				// 罗盘文字
				paint.setStrokeWidth(2);
				paint.setColor(Color.GRAY);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(smallTextSize);
				// The label point lies 0.88 R above the center, rotated by the tick's angle in
				// radians, so it sits just inside that tick while the text itself stays upright.
				Vector2D textVector = new Vector2D(0.0, -RADIUS * 0.88f);
				textVector = textVector.rotate(Math.PI * (degree + this.heading) / 180.0);
				float textCenterX = CENTER_X + (float) textVector.getX();
				float textCenterY = CENTER_Y + (float) textVector.getY();
				String label = "" + degree;
				// The width is measured before the degree sign is added, so the number is centered
				// and the sign extends to its right.
				float textWidth = paint.measureText(label);
				label += "°";
				// The four cardinal points replace the number with a red letter in the large size,
				// and the letter is measured again.
				if (degree == 0) {// 北
					paint.setColor(Color.RED);
					paint.setTextSize(largeTextSize);
					label = "N";
					textWidth = paint.measureText(label);
				} else if (degree == 90) {// 东
					paint.setColor(Color.RED);
					paint.setTextSize(largeTextSize);
					label = "E";
					textWidth = paint.measureText(label);
				} else if (degree == 180) {// 南
					paint.setColor(Color.RED);
					paint.setTextSize(largeTextSize);
					label = "S";
					textWidth = paint.measureText(label);
				} else if (degree == 270) {// 西
					paint.setColor(Color.RED);
					paint.setTextSize(largeTextSize);
					label = "W";
					textWidth = paint.measureText(label);
				}
				// Lowering the baseline by a third of the text size roughly centers the glyphs
				// vertically on the label point.
				canvas.drawText(label, textCenterX - textWidth / 2f, textCenterY + paint.getTextSize() / 3f, paint);
			}
		}

		// 初始绘制
		paint.setStrokeWidth(minSize / 80f);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, paint);

		// 绘制距离文字
		paint.setStrokeWidth(2);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(largeTextSize);
		UnitType distanceUnit = SystemConfig.getInstance().getLengthUnit();
		// The absolute distance is converted from meters to the configured unit and printed with
		// three decimals, centered 1.2 R below the center.
		String label0 = StringFormatter.format("%.3f%s", new Object[]{distanceUnit.fromMeters(Math.abs(this.distance)), distanceUnit.getLengthUnitLabel()});
		canvas.drawText(label0, CENTER_X - paint.measureText(label0) / 2f, CENTER_Y + RADIUS * 1.2f, paint);

		float lineSize = RADIUS * 0.1f;
		// Far case: a blue arrow with its tip on the rim; its tail ends at the center at
		// midPromptRange and reaches 0.8 R beyond it from maxPromptRange on. With 2 and 10,
		// distance 6 gives ratio 0.5 and a tail 0.4 R past the center.
		if (this.distance > midPromptRange) {
			// 距离过远，显示方向箭头
			double arrowHeightRatio = 1.0f;
			if (this.distance > maxPromptRange)
				arrowHeightRatio = 1f;
			else
				arrowHeightRatio = (this.distance - midPromptRange) / (maxPromptRange - midPromptRange);
			float arrowHalfWidth = lineSize;
			float arrowHeight = (float) (RADIUS * 0.8 * arrowHeightRatio);
			Path arrowPath = new Path();
			arrowPath.moveTo(CENTER_X, CENTER_Y - RADIUS);
			arrowPath.lineTo(CENTER_X + arrowHalfWidth, CENTER_Y + arrowHeight);
			arrowPath.lineTo(CENTER_X, CENTER_Y + arrowHeight * 0.8f);
			arrowPath.lineTo(CENTER_X - arrowHalfWidth, CENTER_Y + arrowHeight);
			arrowPath.close();

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.save();
			canvas.rotate(this.bearing + this.heading, CENTER_X, CENTER_Y);
			canvas.drawPath(arrowPath, paint);
			canvas.restore();
			
			Vector2D flagVector = new Vector2D(0.0, - RADIUS);
			// The flag uses the arrow's rotation applied to a vector of length R, so it marks the
			// arrow tip on the rim.
			flagVector = flagVector.rotate(Math.PI * (this.bearing + this.heading) / 180.0);
			float flagCenterX = CENTER_X + (float) flagVector.getX();
			float flagCenterY = CENTER_Y + (float) flagVector.getY();
			float flagDelta = flagBitmap.getWidth() / 8;
			// The bitmap is placed so the point width/8 in from its left edge and width/8 up from
			// its bottom sits on the marker; width/8 is integer division.
			canvas.drawBitmap(flagBitmap, flagCenterX - flagDelta, flagCenterY - flagBitmap.getHeight() + flagDelta, paint);
		} else if(this.distance > promptRange && this.distance <= midPromptRange){
			// 目标物绘制
			float startYOffset =  RADIUS / 4f;   //  目标物的半径
			// Middle case: a green ring of radius R/4 on the bearing side and a blue disc mirrored
			// opposite. Their offset from the center runs from R/4 at promptRange to 3R/4 at
			// midPromptRange; with promptRange 1, distance 1.5 gives ratio 0.5 and an offset of
			// R/2.
			float maxStartYOffset = RADIUS - startYOffset * 2;
			double ratio = (this.distance - promptRange) / (midPromptRange - promptRange);
			float startYOffset2 = startYOffset + maxStartYOffset * (float) ratio;

			canvas.save();
			canvas.rotate(this.bearing + this.heading, CENTER_X, CENTER_Y);
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(CENTER_X, CENTER_Y - startYOffset2, startYOffset, paint);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(CENTER_X, CENTER_Y + startYOffset2, startYOffset * 0.8f, paint);
			
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			// The red stroke keeps the width 2 set for the distance text; a small circle marks the
			// ring center and a line joins it to the disc.
			canvas.drawCircle(CENTER_X, CENTER_Y - startYOffset2, canvas.getWidth() / 240f, paint);
			canvas.drawLine(CENTER_X, CENTER_Y - startYOffset2, CENTER_X, CENTER_Y + startYOffset2, paint);
			
			canvas.restore();
			
			// The flag sits at the ring center, found by rotating a vector of length startYOffset2
			// by the canvas angle.
			Vector2D flagVector = new Vector2D(0.0, - startYOffset2);
			flagVector = flagVector.rotate(Math.PI * (this.bearing + this.heading) / 180.0);
			float flagCenterX = CENTER_X + (float) flagVector.getX();
			float flagCenterY = CENTER_Y + (float) flagVector.getY();
			float flagDelta = flagBitmap.getWidth() / 8;
			canvas.drawBitmap(flagBitmap, flagCenterX - flagDelta, flagCenterY - flagBitmap.getHeight() + flagDelta, paint);
		}// 距离较近
		else {
			// 显示方位指示器
			canvas.save();
			// Near case, taken for any other value (for ordinary values, distance <= promptRange):
			// drawn in a frame rotated by bearing + heading, with a light gray ring of 0.4 R
			// around the center.
			canvas.rotate(this.bearing + heading, CENTER_X, CENTER_Y);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(minSize / 80f);
			paint.setColor(Color.LTGRAY);
			float startYOffset = RADIUS * 0.4f;
			canvas.drawCircle(CENTER_X, CENTER_Y, startYOffset, paint);

			// 目标物
			if (this.distance <= stakeoutRecordRange) {
				paint.setColor(Color.GREEN);
			} else {
				paint.setColor(Color.BLUE);
			}
			paint.setStyle(Paint.Style.FILL);
			float startYOffset2 = RADIUS - 0.8f * startYOffset;
			double targetMaxDistance = promptRange;
			// The target disc, of radius 0.32 R, sits opposite the bearing side and moves from the
			// center out to 0.68 R as distance grows to promptRange, where its edge just touches
			// the rim; half of promptRange puts it 0.34 R out.
			startYOffset2 *= this.distance / targetMaxDistance;
			float targetCenterRadius = startYOffset * 0.8f;
			canvas.drawCircle(CENTER_X, CENTER_Y + startYOffset2, targetCenterRadius, paint);
			//柱心
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawCircle(CENTER_X, CENTER_Y, canvas.getWidth() / 240f, paint);
			canvas.drawLine(CENTER_X, CENTER_Y, CENTER_X, CENTER_Y + startYOffset2, paint);
			
			paint.setStyle(Paint.Style.FILL);
			Path arrowPath = new Path();
			// The tip lies 0.1 and the wings 0.9 of the disc radius beyond the disc center, so the
			// small arrow points back toward the dial center.
			arrowPath.moveTo(CENTER_X, (float) (CENTER_Y + startYOffset2 + targetCenterRadius * 0.1));
			arrowPath.lineTo((float) (CENTER_X + targetCenterRadius * 0.2), (float) (CENTER_Y + startYOffset2 + targetCenterRadius * 0.9));
			arrowPath.lineTo(CENTER_X, (float) (CENTER_Y + startYOffset2 + targetCenterRadius * 0.6));
			arrowPath.lineTo((float) (CENTER_X - targetCenterRadius * 0.2), (float) (CENTER_Y + startYOffset2 + targetCenterRadius * 0.9));
			arrowPath.close();
			canvas.drawPath(arrowPath, paint);

			canvas.restore();
			
			float flagDelta = flagBitmap.getWidth() / 8;
			// Drawn after restore, so the flag is unrotated and anchored at the dial center.
			canvas.drawBitmap(flagBitmap, CENTER_X - flagDelta, CENTER_Y - flagBitmap.getHeight() + flagDelta, paint);
		}
	}
}
