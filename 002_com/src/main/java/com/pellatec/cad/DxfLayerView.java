/*
 * An Android view that draws the map through a shared ScreenTransform: background, selection
 * rectangle, data layers, the CAD drawing, active tools, measurements and overlays. On its first
 * draw it fits the view to the combined bounds of stakeout, CAD and layer data, then replaces
 * center and scale with saved ones when a view is saved. Touches go either to a gesture handler or
 * to a range-selection listener, switched by toggleRangeSelect.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.incline.GnssPositionManager;
import app.gesture.BaseFormatter;
import app.gesture.GestureHandler;
import app.core.gesture.OverlayRenderer;
import app.gesture.ScreenTransform;
import com.pellatec.cad.tools.MeasureManager;
import com.pellatec.cad.tools.ToolManager;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.LayerManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.surpad.config.SystemConfig;

public class DxfLayerView extends View {

	float selectStartX;

	float selectStartY;

	float selectEndX;

	float selectEndY;
	
	private GestureHandler touchHandler = new GestureHandler();

    private OverlayRenderer overlayLayers = new OverlayRenderer();

	ScreenTransform screenMapConvert = new ScreenTransform();
	
	/**
	 * Set after the first draw has applied the initial extent, so later draws keep the current
	 * view.
	 */
	boolean viewInitialized = false;

	/**
	 * Guards against reentrant drawing: onDraw returns at once while a draw is in progress.
	 */
	boolean drawing = false;

	private Paint rectPaint = null;
	
	MapClickListener mapClickListener = null;

    private boolean rangeSelectMode;

    BaseFormatter gestureCallback;

	RangeSelectListener rangeSelectListener;

	/**
	 * When non-null, it is drawn filled green beneath all map content on each draw.
	 */
	RectF selectionRect;

	private OnTouchListener rangeSelectTouchListener;
	
	public ScreenTransform getScreenMapConvert(){
		return screenMapConvert;
	}

	public DxfLayerView(Context context) {
		super(context);
		rangeSelectMode = false;
        // Each constructor sets gestureCallback before init, which hands it to the touch handler.
        // Calling init first would pass a null callback.
        gestureCallback = new LayerGestureListener(this);
        rangeSelectListener = null;
        selectionRect = null;
        rangeSelectTouchListener = new SelectionTouchListener(this);
		init();
    }

	public DxfLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        rangeSelectMode = false;
        gestureCallback = new LayerGestureListener(this);
        rangeSelectListener = null;
        selectionRect = null;
        rangeSelectTouchListener = new SelectionTouchListener(this);
		init();
    }
    
    public DxfLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        rangeSelectMode = false;
        gestureCallback = new LayerGestureListener(this);
        rangeSelectListener = null;
        selectionRect = null;
        rangeSelectTouchListener = new SelectionTouchListener(this);
        init();
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if(drawing){
			return;
		}
		drawing = true;
		super.onDraw(canvas);
		// The clip bounds go to the transform before anything is drawn, so every layer maps
		// against the current clip area.
		screenMapConvert.setClipBounds(canvas.getClipBounds());
		SystemConfig cfg = SystemConfig.getInstance();
		canvas.drawColor(cfg.getDisplayBackgroundColor());

		if(!viewInitialized){
            applyInitialExtent();
            // A saved view overrides the fitted extent's center and scale.
            if(ScreenTransform.getInstance().getSavedView() != null){
                screenMapConvert.setCenter(ScreenTransform.getInstance().getSavedCenter());
                screenMapConvert.setScale(ScreenTransform.getInstance().getSavedScale());
            }
			viewInitialized = true;
		}
		
		if(rectPaint == null){
			rectPaint = new Paint();
			rectPaint.setAntiAlias(false);
			rectPaint.setColor(Color.GREEN);
			rectPaint.setStyle(Style.FILL);
		}
		if(selectionRect != null){
			canvas.drawRect(selectionRect, rectPaint);
		}
		
		boolean drawLayer = true;
        CadDrawing cad = CadDrawing.getInstance();
        // While the CAD drawing has a highlight, the data layers are skipped, leaving CAD content,
        // tools, measurements and overlays.
        if(cad.hasHighlight()){
            drawLayer = false;
        }
		if(drawLayer){
			LayerManager layerManager = LayerManager.getInstance();
			layerManager.drawLayers(canvas, screenMapConvert);
		}
        cad.draw(canvas, screenMapConvert);

        ToolManager.getInstance().draw(canvas, screenMapConvert);

        MeasureManager.getInstance().draw(canvas, screenMapConvert);

        // Overlays are drawn once without and once with the transform.
        overlayLayers.draw(canvas);
        overlayLayers.draw(canvas, screenMapConvert);

		drawing = false;
    }
	
    public void setOnMapClickListener(MapClickListener l){
    	mapClickListener = l;
    }

    public void setRangeSelectListener(RangeSelectListener l){
		rangeSelectListener = l;
	}

	private void init(){
		// Below API 23 the view renders in a software layer.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
        }
		touchHandler.setListener(gestureCallback);
		this.setOnTouchListener(touchHandler);
	}

	public void centerOnLocation(){
		// Converts the current GNSS latitude, longitude and altitude to project coordinates and
		// centers the view there.
		BLHCoord blh = GnssPositionManager.getInstance().getBlh();

		xyhCoord point = CoordinateSystemManager.getInstance()
                .blhToXyh(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude());
		screenMapConvert.setCenter(point);
        invalidate();
	}

	public void applyInitialExtent(){
		// One-element arrays act as out-parameters that the sources fill.
		final double[] minX = new double[1];
		final double[] minY = new double[1];
		final double[] maxX = new double[1];
		final double[] maxY = new double[1];

        StakeoutManager stakeout = StakeoutManager.getInstance();
        // Each source fills its bounds in the order minX, maxX, minY, maxY (x is north).
        boolean foundPoint = stakeout.intersectsRect(minX, maxX, minY, maxY, false);
        CadDrawing cad = CadDrawing.getInstance();
        // Each source receives whether an earlier one found data. The view is refitted only when
        // the last check returns true, and the bounds are reordered to minX, minY, maxX, maxY for
        // setVisibleBounds.
        foundPoint = cad.checkBounds(minX, maxX, minY, maxY, foundPoint);
        LayerManager layerManager = LayerManager.getInstance();
        if(layerManager.intersectsRect(minX, maxX, minY, maxY, foundPoint)){
            setVisibleBounds(minX[0], minY[0], maxX[0], maxY[0]);
        }
    }

    public void toggleRangeSelect(){
		// Turning the mode on replaces the gesture handler with the selection listener, so gesture
		// handling stops until the mode is turned off.
		rangeSelectMode = !rangeSelectMode;
		if(rangeSelectMode){
			setOnTouchListener(rangeSelectTouchListener);
		}
		else{
			setOnTouchListener(touchHandler);
		}
	}

	private void setVisibleBounds(double minX, double minY, double maxX, double maxY) {
		screenMapConvert.setVisibleBounds(minX, minY, maxX, maxY, false);
	}

    public boolean isRangeSelectMode() {
        return rangeSelectMode;
    }


    public interface RangeSelectListener{
		void onRangeSelected(RectF rect);
	}

	public interface MapClickListener {

		void onMapClick(float x,float y);

	}
}
