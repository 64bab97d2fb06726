/*
 * Guides stakeout onto one segment, chosen by index, of the polyline list held by the
 * StakeLineLibrary base class. setSelectedIndex, next and previous change the index and reload the
 * segment through updateCurrentPolyline. That reload drops the old stake result and recomputes it
 * for the last measured position. calculateStake projects a measured position onto the segment,
 * giving mileage, offset and the north/east/height move to the foot point, in one tagStakeResult
 * kept until the segment changes. draw renders all segments and highlights the current one; when a
 * result exists it draws the move line and proximity rings and speaks prompts, with announcedNear
 * making each prompt sound once per approach or departure.
 */
package com.pellatec.survey.electric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.survey.stakeout.LineLibraryType;
import com.pellatec.survey.stakeout.StakeLineLibrary;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.ufopad.R;

public class PolylineStakeout extends StakeLineLibrary {
    /**
     * Created on the first getInstance call; the selected index and last position are shared by
     * every caller.
     */
    private static PolylineStakeout instance = null;
    /**
     * Latch for the voice prompts. It is set when the position first comes within three prompt
     * ranges, cleared when the position leaves, and reset when the segment changes.
     */
    private boolean announcedNear = false;
    private tagPolylineItem currentPolyline = null;
    private CadPoint basePoint = null;
    /**
     * -1 until a segment is selected; calculateStake returns null while the index is negative.
     */
    private int index = -1;
    private tagStakeResult stakeResult = null;
    /**
     * Last position passed to calculateStake. North and east both at 0 count as no position yet.
     */
    private double stakeNorth = 0.0d;
    private double stakeEast = 0.0d;
    private double stakeHeight = 0.0d;

    public static PolylineStakeout getInstance() {
        if (instance == null) {
            instance = new PolylineStakeout();
        }
        return instance;
    }

    /**
     * Loads into a new tagPolylineItem rather than refilling the old one, so a reference taken
     * earlier from getCurrentPolyline keeps the previous segment.
     */
    private void updateCurrentPolyline() {
        this.announcedNear = false;
        // The result belongs to the old segment, so it is dropped before the new one is loaded.
        this.stakeResult = null;
        if (this.index < 0 || this.index >= GetPolylineCount()) {
            this.currentPolyline = null;
            return;
        }
        this.currentPolyline = new tagPolylineItem();
        GetPolylineItem(this.index, this.currentPolyline);
        // Recomputes for the stored position so the display follows the new segment without a
        // fresh measurement; a position whose |north|+|east| is at most 1e-4 is skipped.
        if (Math.abs(this.stakeNorth) + Math.abs(this.stakeEast) > 1.0E-4d) {
            calculateStake(this.stakeNorth, this.stakeEast, this.stakeHeight);
        }
    }

    public void setBasePoint(CadPoint basePt) {
        this.basePoint = basePt;
    }

    @Override
    public LineLibraryType getType() {
        return LineLibraryType.LineLibraryType_TowerLine;
    }

    public boolean hasPolyline() {
        return getCurrentPolyline() != null;
    }

    /**
     * Stops at the last segment. From index -1 with at least one segment, it moves to 0.
     */
    public void next() {
        if (this.index >= GetPolylineCount() - 1) {
            return;
        }
        this.index++;
        updateCurrentPolyline();
    }

    /**
     * Stops at 0, so it never goes back to the unselected index -1.
     */
    public void previous() {
        if (this.index <= 0) {
            return;
        }
        this.index--;
        updateCurrentPolyline();
    }

    public CadPoint getBasePoint() {
        return this.basePoint;
    }

    public tagStakeResult getStakeResult() {
        return this.stakeResult;
    }

    public int getIndex() {
        return this.index;
    }

    public tagPolylineItem getCurrentPolyline() {
        return this.currentPolyline;
    }

    /**
     * Relies on currentPolyline being loaded, which updateCurrentPolyline does only for an index
     * inside the list. Example: line azimuth 30° and the position 10 away at azimuth 90° from the
     * start give a relative azimuth of 60°. The mileage then grows by 10·cos 60° = 5, and the
     * offset is 10·sin 60° ≈ 8.66.
     */
    public tagStakeResult calculateStake(double north, double east, double ht) {
        double relativeAzimuth;
        if (this.index < 0 || GetPolylineCount() <= 0) {
            return null;
        }
        this.stakeNorth = north;
        this.stakeEast = east;
        this.stakeHeight = ht;
        if (this.stakeResult == null) {
            this.stakeResult = new tagStakeResult();
        }
        this.stakeNorth = north;
        this.stakeEast = east;
        this.stakeHeight = ht;
        double length = Math.sqrt(((this.stakeEast - this.currentPolyline.getStartEast()) * (this.stakeEast - this.currentPolyline.getStartEast())) + ((this.stakeNorth - this.currentPolyline.getStartNorth()) * (this.stakeNorth - this.currentPolyline.getStartNorth())));
        this.stakeResult.setName(this.currentPolyline.getName());
        double lineAzimuth = GeoUtils.azimuth(this.currentPolyline.getStartNorth(), this.currentPolyline.getStartEast(), this.currentPolyline.getEndNorth(), this.currentPolyline.getEndEast());
        double azim = GeoUtils.azimuth(this.currentPolyline.getStartNorth(), this.currentPolyline.getStartEast(), north, east);
        double dAzim = azim - lineAzimuth;
        // A non-positive difference gains 360 so the relative azimuth stays positive; sine and
        // cosine are unchanged, and a difference of exactly 0 becomes 360.
        if (dAzim <= 0.0d) {
            relativeAzimuth = dAzim + 360.0d;
        } else {
            relativeAzimuth = dAzim;
        }
        double mil = this.currentPolyline.getMileage() + (Math.cos((relativeAzimuth * Math.PI) / 180.0d) * length);
        // The offset is positive while the relative azimuth is below 180° and negative above it.
        double offset = Math.sin((relativeAzimuth * Math.PI) / 180.0d) * length;
        this.stakeResult.setMileage(mil);
        this.stakeResult.setOffset(offset);
        // The target height is the segment's end height wherever the foot lies; it is not
        // interpolated from the start height.
        double ptH = this.currentPolyline.getEndHeight();
        // Foot of the perpendicular on the line: distance along the line projected onto its azimuth
        double ptN = this.currentPolyline.getStartNorth() + (Math.cos((Math.PI * lineAzimuth) / 180.0d) * (Math.cos((relativeAzimuth * Math.PI) / 180.0d) * length));
        double ptE = this.currentPolyline.getStartEast() + ((Math.cos((relativeAzimuth * Math.PI) / 180.0d) * length) * Math.sin((Math.PI * lineAzimuth) / 180.0d));
        this.stakeResult.setDesignHgt(ptH);
        // The deltas are target minus measured, i.e. the move still needed; the distance and
        // azimuth below are taken from this move vector.
        this.stakeResult.setDetalN(ptN - north);
        this.stakeResult.setDetalE(ptE - east);
        this.stakeResult.setDetalH(ptH - ht);
        this.stakeResult.setDistance(GeoUtils.planarDistance(0.0d, 0.0d, this.stakeResult.getDetalN(), this.stakeResult.getDetalE()));
        this.stakeResult.setAzimuth(GeoUtils.azimuth(0.0d, 0.0d, this.stakeResult.getDetalN(), this.stakeResult.getDetalE()));
        // Start and end distances are straight-line distances from the position to the segment
        // ends, not distances measured along the segment.
        this.stakeResult.setStartDistance(GeoUtils.planarDistance(north, east, this.currentPolyline.getStartNorth(), this.currentPolyline.getStartEast()));
        this.stakeResult.setEndDistance(GeoUtils.planarDistance(north, east, this.currentPolyline.getEndNorth(), this.currentPolyline.getEndEast()));
        // Zooms to the box that spans the position and the foot point, so both stay on screen.
        if (StakeoutLineConfig.getInstance().isAutoZoom()) {
            ScreenTransform.getInstance().zoomToBox(Math.min(this.stakeNorth, this.stakeNorth + this.stakeResult.getDetalN()), Math.max(this.stakeNorth, this.stakeNorth + this.stakeResult.getDetalN()), Math.min(this.stakeEast, this.stakeEast + this.stakeResult.getDetalE()), Math.max(this.stakeEast, this.stakeEast + this.stakeResult.getDetalE()), 0.6d, false);
        }
        return this.stakeResult;
    }

    /**
     * Any index is accepted; an out-of-range value is kept as given but leaves currentPolyline
     * null.
     */
    @Override
    public void setSelectedIndex(int index) {
        this.index = index;
        updateCurrentPolyline();
    }

    /**
     * Draws nothing without a current segment. Sizes derive from 1/240 of the canvas width, so
     * markers scale with the canvas.
     */
    public void draw(Canvas canvas, xyhCoord currentPosition, double sourceAzimuth) {
        if (this.currentPolyline == null) {
            return;
        }
        ScreenTransform trans = ScreenTransform.getInstance();
        float sizeUnit = (float) (canvas.getWidth() / 240.0d);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(14.0f * sizeUnit);
        // One scratch item is refilled for each segment drawn.
        tagPolylineItem tmpItem = new tagPolylineItem();
        for (int i = 0; i < GetPolylineCount(); i++) {
            if (i != this.index) {
                // A failed fetch ends the whole draw, so the current segment and the stake markers
                // are not drawn either.
                if (!GetPolylineItem(i, tmpItem)) {
                    return;
                }
                Point ptStart = trans.toPoint(tmpItem.getStartNorth(), tmpItem.getStartEast());
                Point ptEnd = trans.toPoint(tmpItem.getEndNorth(), tmpItem.getEndEast());
                paint.setColor(Color.BLUE);
                canvas.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y, paint);
                canvas.drawText(StringFormatter.format("", tmpItem.getEndName()), ptEnd.x + (2.0f * sizeUnit), ptEnd.y + (2.0f * sizeUnit), paint);
            }
        }
        Point currentEnd = trans.toPoint(this.currentPolyline.getEndNorth(), this.currentPolyline.getEndEast());
        Point currentStart = trans.toPoint(this.currentPolyline.getStartNorth(), this.currentPolyline.getStartEast());
        // Endpoint dots use half a size unit as radius, but at least 2 pixels.
        int halfUnit = (int) (sizeUnit / 2.0f);
        int size = halfUnit >= 2 ? halfUnit : 2;
        canvas.drawCircle(currentStart.x, currentStart.y, size, paint);
        canvas.drawCircle(currentEnd.x, currentEnd.y, size, paint);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.RED);
        canvas.drawLine(currentStart.x, currentStart.y, currentEnd.x, currentEnd.y, paint);
        paint.setStrokeWidth(1.0f);
        canvas.drawText(StringFormatter.format("", this.currentPolyline.getStartName()), currentStart.x + (2.0f * sizeUnit), currentStart.y + (2.0f * sizeUnit), paint);
        canvas.drawText(StringFormatter.format("", this.currentPolyline.getEndName()), currentEnd.x + (2.0f * sizeUnit), currentEnd.y + (2.0f * sizeUnit), paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(currentEnd.x, currentEnd.y, sizeUnit, paint);
        paint.setColor(Color.rgb(255, 0, 0));
        Bitmap map = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
        canvas.drawBitmap(map, currentEnd.x - (5 * halfUnit), (currentEnd.y - map.getHeight()) + (7 * halfUnit), paint);
        canvas.drawText(this.currentPolyline.getEndName(), currentEnd.x + (2.0f * sizeUnit), currentEnd.y + (2.0f * sizeUnit), paint);
        // The move line runs from the last measured position to the foot point in magenta, and the
        // rings below reuse that colour.
        if (this.stakeResult != null) {
            Point pt = trans.toPoint(this.stakeNorth + this.stakeResult.getDetalN(), this.stakeEast + this.stakeResult.getDetalE());
            paint.setColor(Color.rgb(255, 0, 255));
            Point center = trans.toPoint(this.stakeNorth, this.stakeEast);
            canvas.drawLine(center.x, center.y, pt.x, pt.y, paint);
            GeoUtils.drawHeadingMarker(canvas, currentPosition, sourceAzimuth);
            double promptRange = StakeoutLineConfig.getInstance().getPromptRange();
            // The near zone is three prompt ranges, with a 1e-4 margin. For example, a range of
            // 0.5 draws rings at 0.5, 1 and 1.5 around the target and counts as near below 1.5.
            if (3.0d * promptRange - this.stakeResult.getDistance() > 1.0E-4d) {
                float rangePixels = trans.toScreenLength(promptRange);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(pt.x, pt.y, rangePixels, paint);
                canvas.drawCircle(pt.x, pt.y, rangePixels * 2.0f, paint);
                canvas.drawCircle(pt.x, pt.y, rangePixels * 3.0f, paint);
                // Spoken once on entering the zone; further draws while still near stay silent.
                if (!this.announcedNear) {
                    VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
                    this.announcedNear = true;
                }
                // Within 0.02 of the target, action 10 is dispatched to the stakeout manager on
                // every draw that stays that close.
                if (this.stakeResult.getDistance() <= 0.02d) {
                    StakeoutManager.getInstance().dispatchAction(10);
                }
            } else if (this.announcedNear) {
                VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
                this.announcedNear = false;
            }
        }
    }
}
