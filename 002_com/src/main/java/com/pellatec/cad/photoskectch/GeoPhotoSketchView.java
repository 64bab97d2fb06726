/*
 * A custom Android view for sketching over a photo: the user adds sketch items, then moves,
 * rotates or scales them, or draws freehand strokes, and the result can be read back as a bitmap.
 * onDraw paints the background and every item twice, once on screen and once onto an off-screen
 * bitmap the size of the view, so that bitmap holds a flattened copy. workMode sends each touch
 * event to one handler. The handlers share activeIndex, lastX and lastY across the down, move and
 * up events of a gesture. Freehand mode expects the last item in the list to be a StrokeItem that
 * was added before touches arrive.
 */
package com.pellatec.cad.photoskectch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vividsolutions.jts.math.Vector2D;

import java.util.ArrayList;

public class GeoPhotoSketchView extends View {
	private Paint paint = null;
	private Canvas cacheCanvas;
	private ArrayList<SketchItem> items = new ArrayList<SketchItem>(); // 当前图片上的所有图元
	/**
	 * Set only by clear, and only when it actually recycled a background; it makes hasContent
	 * report true even with no items.
	 */
	private boolean backgroundRecycled = false; // 背景图已经被释放了
	private Bitmap contentBitmap = null;
	public Bitmap background = null; // 显示在画布中的背景图片
	/**
	 * Reset by setBitmapBackground, so a newly set image is scaled to the view on the next draw.
	 */
	private boolean backgroundScaled = false; // 背景图缩放已经完成

	// 工作方式：-1无效，0移动，1旋转，2缩放，3自由画笔
	private int workMode = -1; // 当前的工作方式，-1表示无效
	/**
	 * In rotate and scale modes, -1 means no reference point has been chosen yet; move mode stores
	 * the real previous touch instead.
	 */
	private float lastX = 0, lastY = 0; // 上一次触摸的X,Y坐标
	/**
	 * Index into items, -1 when nothing is selected; it is recomputed on every ACTION_DOWN and
	 * cleared on ACTION_UP.
	 */
	private int activeIndex = -1; // 当前被触摸选中的元素索引

	public GeoPhotoSketchView(Context context) {
		super(context);
		initPaint();
	}

	public GeoPhotoSketchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public GeoPhotoSketchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * 增加一个草图图元，并显示
	 */
	public void addItem(SketchItem ele) {
		if (ele == null)
			return;
		items.add(ele);
		// Strokes keep the current mode so freehand drawing can continue; any other item switches
		// to dragging.
		if (!(ele instanceof StrokeItem))
			setWorkMode(0); // 一次画一个，画完就自动进入拖动方式
		invalidate();
	}

	/**
	 * 返回当前页是否有内容
	 */
	public boolean hasContent() {
		return items.size() > 0 || this.backgroundRecycled;
	}

	/**
	 * 删除最后一个图元
	 */
	public void removeLastItem() {
		if (this.items.size() > 0) {
			items.remove(items.size() - 1);
			this.invalidate();
		}
	}

	/**
	 * 获取当前草图记录保存成的位图
	 */
	public Bitmap getBitmapContent() {
		// With cacheCanvas gone, onDraw no longer paints onto contentBitmap, so the returned
		// bitmap keeps its last rendered state. If items are empty, the background is still
		// recycled and null is returned.
		this.cacheCanvas = null;
		if (this.background != null && !this.background.isRecycled())
			this.background.recycle();
		this.background = null;
		if (this.items.size() == 0)
			return null;
		this.items.clear();
		return this.contentBitmap;
	}

	public int getBitmapItemHeight() {
		if (this.contentBitmap != null)
			return this.contentBitmap.getHeight();
		else
			return 0;
	}

	public int getBitmapItemWidth() {
		if (this.contentBitmap != null)
			return this.contentBitmap.getWidth();
		else
			return 0;
	}

	public int getWorkMode() {
		return this.workMode;
	}

	/**
	 * 初始化草图画笔
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 首次需要构建一张与View等尺寸的位图，并使用一个画布进行缓存处理
		super.onDraw(canvas);
		// Created lazily on the first draw because the canvas size is only known then. RGB_565 has
		// no alpha, which is why the cache is filled with white when there is no background.
		if (this.contentBitmap == null) {
			this.contentBitmap = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.RGB_565);
			this.cacheCanvas = new Canvas(this.contentBitmap);
		}

		if (this.cacheCanvas != null) {
			// 在绘制指定的图元之前，将背景绘制到cacheCanvas
			if (this.background != null) {
				// 对缓存的图片进行缩放操作
				if (!this.backgroundScaled) {
					// The axes are scaled independently to fill the view. A 540x960 image on a
					// 1080x1920 view gives 2 and 2, but a 1000x1000 image gives 1.08 and 1.92 and
					// is stretched.
					float xScale = (float) canvas.getWidth()
							/ (float) this.background.getWidth();
					float yScale = (float) canvas.getHeight()
							/ (float) this.background.getHeight();
					this.background = scaleBitmap(background, xScale, yScale);
					backgroundScaled = true;
				}
				this.cacheCanvas.drawBitmap(background, 0, 0, paint);
			} else
				this.cacheCanvas.drawColor(Color.WHITE);
		}
		// 在View画布上绘制背景图片
		if (this.background != null)
			canvas.drawBitmap(background, 0, 0, paint);
		// The second argument is true for the on-screen canvas and false for the cache canvas.
		for (SketchItem ele : this.items) {
			ele.draw(canvas, true); // 绘制到canvas
			ele.draw(this.cacheCanvas, false); // 绘制到cacheCanvas
		}
		// In rotate mode, once a reference point exists, a guide line runs from the item's scale
		// center to that point.
		if (this.workMode == 1) {
			if (this.activeIndex != -1 && (this.lastX != -1 || this.lastY != -1)) {
				PointF center = this.items.get(this.activeIndex).getScaleCenter();
				canvas.drawLine(center.x, center.y, this.lastX, this.lastY,
						this.paint);
			}
		}
	}

	/**
	 * 按当前工作方式分发触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only mode -1 reaches the final branch; it returns false so the event is not consumed.
		if (this.workMode == 0)
			return handleMoveTouch(event);
		else if (this.workMode == 1) {
			return handleRotateTouch(event);
		} else if (this.workMode == 2) {
			return handleScaleTouch(event);
		} else if (this.workMode == 3) {
			return this.handleFreehandTouch(event);
		} else
			return false;
	}

	/**
	 * 设置背景图片
	 */
	public void setBitmapBackground(Bitmap bitmap) {
		this.background = bitmap;
		this.backgroundScaled = false;
	}

	public void setWorkMode(int workMode) {
		// Values outside -1..3 are ignored and the previous mode is kept.
		if (workMode >= -1 && workMode <= 3)
			this.workMode = workMode;
	}

	/**
	 * 处理图元到移动操作
	 */
	private boolean handleMoveTouch(MotionEvent event) {
		boolean isRefresh = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.activeIndex = -1; // 清除上次的选择
			// The list is scanned from its end so the topmost, last-drawn item under the finger
			// wins. Every other item is deselected.
			for (int i = items.size() - 1; i >= 0; i--) {
				SketchItem item = items.get(i);
				boolean isSelected = item.contains(event.getX(), event.getY());
				boolean canSelect = isSelected;
				if (canSelect && activeIndex == -1) {
					activeIndex = i;
					item.setSelected(true);
					lastX = event.getX();
					lastY = event.getY();
					isRefresh = true;
				} else
					// 原来选中了，但被覆盖了。
					item.setSelected(false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 移动被选中的图元
			if (activeIndex != -1) {
				SketchItem item = items.get(activeIndex);
				// The item moves by the delta since the previous event, then the current point
				// becomes the base for the next delta.
				item.move(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				isRefresh = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			this.lastX = lastY = 0;
			activeIndex = -1; // 释放先前选中的对象，为下次选择准备
			isRefresh = true;
			break;
		}
		// Redraw is requested on every event, even when nothing is selected.
		invalidate(); // 通知重绘
		return isRefresh;
	}

	/**
	 * 旋转操作
	 */
	private boolean handleRotateTouch(MotionEvent event) {
		boolean isRefresh = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activeIndex = -1; // 清空最后一个找到的对象
			for (int i = items.size() - 1; i >= 0; i--) {
				SketchItem item = items.get(i);
				boolean canSelect = item
						.contains(event.getX(), event.getY());
				if (canSelect && activeIndex == -1) {
					activeIndex = i;
					item.setSelected(true);
					lastX = -1;
					lastY = -1;
					isRefresh = true;
				} else
					// 原来选中了，但被覆盖了。
					item.setSelected(false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeIndex != -1) {
				isRefresh = true;
				PointF curPoint = new PointF(event.getX(), event.getY());
				PointF touchCenter = items.get(activeIndex).getScaleCenter();
				if (lastY == -1 || lastX == -1) {
					// The reference point must lie more than 2 px from the center; otherwise v1
					// would be near zero length and its angle meaningless.
					if (this.distance(curPoint, touchCenter) > 2.0) {
						lastX = curPoint.x;
						lastY = curPoint.y;
					}
				} else {
					// Convert the first touch point to a vector
					Vector2D v1 = new Vector2D(lastX - touchCenter.x, lastY
							- touchCenter.y);
					// Convert the second touch point to a vector
					Vector2D v2 = new Vector2D(curPoint.x - touchCenter.x,
							curPoint.y - touchCenter.y);
					// The signed angle from v1 to v2 is converted to degrees and applied
					// incrementally. With v1=(10,0) and v2=(0,10), angleTo gives π/2, so the item
					// rotates 90.
					double angle = v1.angleTo(v2) * 180 / Math.PI;
					items.get(activeIndex).rotate((float) angle);
					lastY = curPoint.y;
					lastX = curPoint.x;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			this.lastX = lastY = 0;
			activeIndex = -1; // 释放先前选中的对象，为下次选择准备
			isRefresh = true;
			break;
		}
		invalidate(); // 通知重绘
		return isRefresh;
	}

	/**
	 * 计算两点之间到距离
	 */
	private double distance(PointF p1, PointF p2) {
		if (p1 == null || p2 == null)
			return -1.0;
		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	/**
	 * 处理图元的缩放操作
	 */
	private boolean handleScaleTouch(MotionEvent event) {
		boolean isRefresh = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activeIndex = -1; // 清空最后一个找到的对象
			for (int i = items.size() - 1; i >= 0; i--) {
				SketchItem item = items.get(i);
				boolean canSelect = item.contains(event.getX(), event.getY());
				if (canSelect && activeIndex == -1) {
					activeIndex = i;
					item.setSelected(true);
					lastX = -1;
					lastY = -1;
					isRefresh = true;
				} else
					// 原来选中了，但被覆盖了。
					item.setSelected(false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeIndex < 0 || activeIndex >= items.size())
				break;
			isRefresh = true;
			PointF curPoint = new PointF(event.getX(), event.getY());
			PointF touchCenter = items.get(activeIndex).getScaleCenter();
			// 计算x轴的最小缩放尺寸
			int minScaleLength = this.getBitmapItemWidth() == 0 ? 8
					: getBitmapItemWidth() / 20;
			
			float xDiff = Math.abs(curPoint.x - lastX);
			float yDiff = Math.abs(curPoint.y - lastY);//偏移量
			if (lastY == -1 || lastX == -1) {
				// 将第一次触摸离中心到超过至少两个像素时，求出宽度的基准值
				if (this.distance(curPoint, touchCenter) > 2.0) {
					lastX = curPoint.x;
					lastY = curPoint.y;
				}
			} else {
				float xScale = 1,yScale=1;
				// 计算缩放比例
				if (xDiff > minScaleLength || yDiff > minScaleLength) {//任意一值大于阀值都行
					// The dominant axis decides. With center (500,500), last (600,500) and current
					// (700,520): xDiff 100 beats 20, newXDiff 200 over lastXDiff 100 gives xScale
					// 2 and yScale 1. Moves left of or above the center, or equal diffs, leave
					// both factors at 1.
					if(xDiff>yDiff)//用横向移动距离来计算X缩放
					{
						if(curPoint.x>touchCenter.x){
							float newXDiff = curPoint.x - touchCenter.x;
							float lastXDiff=Math.abs(lastX-touchCenter.x);
							xScale = Math.abs(newXDiff/lastXDiff);	
						}
					}
					if(xDiff<yDiff)//用纵向移动距离来计算Y缩放
					{
						if(curPoint.y>touchCenter.y){
							float newYDiff = curPoint.y - touchCenter.y;
							float lastYDiff=Math.abs(lastY-touchCenter.y);
							yScale = Math.abs(newYDiff/lastYDiff);	
						}
					}
					// This is called even when both factors stayed 1.
					items.get(activeIndex).scale(xScale, yScale);
					lastY = curPoint.y;
					lastX = curPoint.x;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			this.lastX = lastY = 0;
			activeIndex = -1; // 释放先前选中的对象，为下次选择准备
			isRefresh = true;
			break;
		}
		invalidate(); // 通知重绘
		return isRefresh;
	}

	/***
	 * 清除草图
	 */
	public void clear() {
		this.items.clear();
		if (this.background != null && !this.background.isRecycled()) {
			this.background.recycle();
			this.backgroundRecycled = true;
		}
		this.background = null;
		this.invalidate();
	}

	/**
	 * 按照给定的宽、高对位图对象进行缩放
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, float xScale, float yScale) {
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale);
		// The matrix produces a new bitmap of the scaled size; true enables filtering for smoother
		// results.
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), // 截取
				matrix, true);
		return bm;
	}

	/**
	 * 处理自由画笔
	 */
	private boolean handleFreehandTouch(MotionEvent event) {
		// ACTION_DOWN adds nothing. Each move appends a point, and ACTION_UP appends (-1,-1) as a
		// break marker so the next stroke is not joined to this one. Returning true keeps move and
		// up events coming.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 增加一个新的顶点
			((StrokeItem) items.get(items.size() - 1)).addPoint(event.getX(),
					event.getY());
			this.invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			((StrokeItem) items.get(items.size() - 1)).addPoint(-1, -1); // 增加一个描述中断
		}
		return true;
	}

	/**
	 * 结束自由画笔
	 */
	public void finishFreehand() {
		// At least one item is required; with an empty list, get(-1) throws.
		SketchItem item = items.get(items.size() - 1);
		if (item instanceof StrokeItem) {
			((StrokeItem) item).updateBitmap();
			this.invalidate();
		}
	}
}
