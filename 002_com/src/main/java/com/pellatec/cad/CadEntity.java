/*
 * Provides the shared state and behaviour of drawable CAD entities: an ordered list of child
 * elements, an optional colour that overrides the layer colour, a cached bounding box and a dirty
 * flag. Elements are appended through addElement, which filters its input and refreshes the box
 * once the subclass reports the entity complete. The box then drives the anchor, size,
 * box-selection and scene-extent queries. Subclasses supply completeness, picking, type data and
 * serialization, using the big-endian int and double helpers here, while the drawing methods read
 * the same element list.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.three_dimensional.PolylineOverlay;
import com.pellatec.project.CodeEntry;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class CadEntity extends CadElement {
	// 图元颜色,图元对象的颜色默认使用图层颜色，
	// 只有当某个图元对象的颜色被设置后才会覆盖图层颜色,为零表示图层颜色
	protected int color = 0;
	// 渲染对象(扩展)
	private PolylineOverlay renderer = null;
	// 子对象集合
	protected ArrayList<CadElement3> elements = new ArrayList<CadElement3>();
	/**
	 * Bounds start inverted (min 1E10, max -1E10), so the first point scanned by computeBounds
	 * replaces both ends. Until then getAnchor returns 0 on each axis, and isSmallerThan is true
	 * for any positive size because the span is -2E10.
	 */
	protected double minX = 1E10;
	protected double maxX = -1E10;
	protected double minY = 1E10;
	protected double maxY = -1E10;
	protected double minZ = 1E10;
	protected double maxZ = -1E10;
	protected boolean dirty = false;

	public boolean isDirty() {
		return this.dirty;
	}

	public void clearDirty() {
		this.dirty = false;
	}

	public boolean isSnappable() {
		return false;
	}

	public abstract boolean isComplete();

	public abstract CadEntity offset(double dist);

	public abstract String getDescription(Context context);

	public abstract boolean fromBytes(byte[] data);

	/**
	 * 获取元素的数量
	 */
	public int size() {
		return this.elements.size();
	}

	/**
	 * 根据Index获取子元素
	 */
	public CadElement3 getElement(int index) {
		return this.elements.get(index);
	}

	/**
	 * 设置图元颜色
	 */
	public void setColor(final int color) {
		this.color = color;
		this.dirty = true;
	}

	/**
	 * 获取图元的颜色（图层颜色为0）
	 */
	public int getColor() {
		return this.color;
	}

	/**
	 * 添加子元素（类型不符、长度过短或与最后一个元素相同时拒绝）
	 */
	public boolean addElement(CadElement3 element) {
		// Checks run in order: a complete entity takes no more elements, the element type must
		// match the subclass type, a length element must be at least 0.0001 long, and an element
		// equal to the last stored one is dropped, so the same input given twice in a row is kept
		// once.
		if (this.isComplete()) {
			return false;
		}
		if (this.getElementType() != element.getType()) {
			return false;
		}
		if (element.getType() == ElementType.ELEMENT_TYPE_LENGTH
				&& ((LengthElement) element).length < 0.0001) {
			return false;
		}
		if (this.elements.size() > 0) {
			if (element.isEqualTo(this.elements.get(this.elements.size() - 1))) {
				return false;
			}
		}
		this.elements.add(element);
		this.dirty = true;
		this.updateBounds();
		return true;
	}

	@Override
	public Point3D getAnchor() {
		Point3D p = new Point3D();
		p.x = (this.maxX + this.minX) / 2.0;
		p.y = (this.maxY + this.minY) / 2.0;
		p.z = (this.maxZ + this.minZ) / 2.0;
		return p;
	}

	/**
	 * 判断当前图元是否小于指定的大小
	 */
	public boolean isSmallerThan(final double size) {
		// Only the X and Y spans count; Z is ignored. For a box 3 wide and 5 tall,
		// isSmallerThan(4) is false because the larger span, 5, is not below 4.
		double size1 = this.maxX - this.minX;
		double size2 = maxY - minY;
		double maxSize = Math.max(size1, size2);
		return (maxSize < size);
	}

	protected void updateBounds() {
		if (!this.isComplete()) {
			return;
		}
		this.computeBounds();
	}

	public boolean removeLast() {
		if (this.elements.size() <= 0) {
			return false;
		}
		this.elements.remove(this.elements.size() - 1);
		this.dirty = true;
		return true;
	}

	protected void computeBounds() {
		if (!this.isComplete()) {
			return;
		}
		// The box is reset before the scan and only point elements feed it; with no points it
		// stays inverted.
		this.minZ = 1E10;
		this.minY = 1E10;
		this.minX = 1E10;
		this.maxZ = -1E10;
		this.maxY = -1E10;
		this.maxX = -1E10;
		for (int i = 0; i < this.elements.size(); i++) {
			if (this.elements.get(i).getType() == ElementType.ELEMENT_TYPE_POINT) {
				Point3D p = (Point3D) this.elements.get(i);
				this.minX = Math.min(minX, p.x);
				this.maxX = Math.max(maxX, p.x);
				this.minY = Math.min(minY, p.y);
				this.maxY = Math.max(maxY, p.y);
				this.minZ = Math.min(minZ, p.z);
				this.maxZ = Math.max(maxZ, p.z);
			}
		}
	}

	/**
	 * 判断当前的CAD对象是否已经被设置好了
	 */
	public boolean isReady() {
		return this.isComplete();
	}

	public abstract ArrayList<CodeEntry> getProperties();

	public int readInt(byte[] data, int offset) {
		int ret = 0;
		// Big-endian, with the first byte most significant. The shift sign-extends each byte, so
		// the mask keeps only its 8 bits. Bytes 00 00 01 FF give 511; without the mask, the FF
		// byte would set every upper bit and give -1.
		ret |= (data[offset + 0] << 24) & 0xff000000;
		ret |= (data[offset + 1] << 16) & 0x00ff0000;
		ret |= (data[offset + 2] << 8) & 0x0000ff00;
		ret |= data[offset + 3] & 0x000000ff;
		return ret;
	}

	/**
	 * 根据给定的条件来获取联动点
	 */
	public ArrayList<Point3D> getLinkedPoints(CadEntity linkPoint) {
		// The parent is cast to a polyline entity. When it is a CadLwPolyline, the search climbs
		// one more level, and a missing parent at either step yields an empty list.
		CadPolylineEntity pl = (CadPolylineEntity) this.getParent();
		if (pl == null) {
			return new ArrayList<Point3D>();
		}
		if (pl instanceof CadLwPolyline) {
			pl = (CadPolylineEntity) pl.getParent();
		}
		if (pl == null) {
			return new ArrayList<Point3D>();
		}
		return pl.getLinkedPoints(linkPoint);
	}

	public abstract byte[] toBytes();

	@Override
	public boolean matchesBox(double xmin, double xmax, double ymin, double ymax) {
		// Rejects only a box lying wholly to one side on X or Y; Z is ignored and touching edges
		// still match, so xmax equal to minX counts as a hit.
		if (this.maxX < xmin) {
			return false;
		}
		if (this.minX > xmax) {
			return false;
		}
		if (this.maxY < ymin) {
			return false;
		}
		if (this.minY > ymax) {
			return false;
		}
		return true;
	}

	public void drawHighlights(Canvas canvas, ScreenTransform transform,
			Paint paint, Point3D currentPosition) {
		final int originColor = paint.getColor();
		final int highlightColor = Color.parseColor("#DEff9900");
		Style originStyle = paint.getStyle();
		paint.setStyle(Style.FILL);

		// Each point becomes a filled highlight disc of 8 dp radius, then a dot of a quarter that
		// radius in the paint's own colour. Colour and style are restored afterwards.
		final float ballSize = AppUtils.dpToPxForActivity(16 / 2);
		for (int i = 0; i < this.elements.size(); i++) {
			if (this.elements.get(i).getType() == ElementType.ELEMENT_TYPE_POINT) {
				Point3D p = (Point3D) this.elements.get(i);
				float[] s = transform.toScreen(new double[] { p.x, p.y });
				paint.setColor(highlightColor);
				canvas.drawCircle(s[0], s[1], ballSize, paint);
				paint.setColor(originColor);
				canvas.drawCircle(s[0], s[1], 1.0f * ballSize / 4, paint);
			}
		}
		paint.setColor(originColor);
		paint.setStyle(originStyle);

		if (this.isComplete()) {
			this.drawElement(canvas, transform, paint);
		}

	}

	/**
	 * 绘制当前元素的外包矩形
	 */
	@Override
	public void drawBoxed(Canvas canvas, ScreenTransform transform,
			Paint paint) {
		drawText(canvas, transform, paint, true);
	}

	public boolean isClosedShape() {
		return false;
	}

	public boolean isRingClosed() {
		return false;
	}

	public boolean markClosed() {
		return false;
	}

	public void invert() {
	}

	public boolean isValid() {
		return isComplete();
	}

	/**
	 * 自身指针
	 */
	public CadEntity self() {
		return this;
	}

	public abstract Point3D pickAt(double x, double y, double xtol, double ytol);

	/**
	 * 扩大边界
	 */
	public boolean extendBounds(CameraState cs, boolean isBoundError) {
		// This is an accumulator over many entities. An incomplete entity returns the flag
		// unchanged. While the flag is false, the first complete entity seeds all six extents;
		// after that each entity only widens them. The camera arrays act as output slots in a
		// fixed mapping (minX→rotationX, maxX→rotationY, minY→rotationZ, maxY→offsetX,
		// minZ→offsetY, maxZ→offsetZ), and both branches must keep that mapping.
		if (this.isComplete() == false) {
			return isBoundError;
		}

		if (isBoundError == false) {
			cs.rotationX[0] = this.minX;
			cs.rotationZ[0] = this.minY;
			cs.offsetY[0] = this.minZ;
			cs.rotationY[0] = this.maxX;
			cs.offsetX[0] = this.maxY;
			cs.offsetZ[0] = this.maxZ;
		} else {
			cs.rotationX[0] = Math.min(cs.rotationX[0], this.minX);
			cs.rotationY[0] = Math.max(cs.rotationY[0], this.maxX);
			cs.rotationZ[0] = Math.min(cs.rotationZ[0], this.minY);
			cs.offsetX[0] = Math.max(cs.offsetX[0], this.maxY);
			cs.offsetY[0] = Math.min(cs.offsetY[0], this.minZ);
			cs.offsetZ[0] = Math.max(cs.offsetZ[0], this.maxZ);
		}
		return true;
	}

	public boolean collectBounds(double[] xMin, double[] xMax, double[] yMin,
			double[] yMax, boolean isEntityError) {
		if (!this.isComplete()) {
			return isEntityError;
		}
		// This uses the same seed-then-widen scheme in 2D. Entities spanning X 0..10 and then
		// 5..20 give 0..20; the first call turns a false flag into true.
		if (!isEntityError) {
			xMin[0] = this.minX;
			yMin[0] = this.minY;
			xMax[0] = this.maxX;
			yMax[0] = this.maxY;
		} else {
			xMin[0] = Math.min(xMin[0], this.minX);
			xMax[0] = Math.max(xMax[0], this.maxX);
			yMin[0] = Math.min(yMin[0], this.minY);
			yMax[0] = Math.max(yMax[0], this.maxY);
		}
		return true;
	}

	public void reset() {
	}

	protected boolean writeInt(int interger, byte[] data, int offset) {
		data[offset + 0] = (byte) (interger >> 24);
		data[offset + 1] = (byte) (interger >> 16);
		data[offset + 2] = (byte) (interger >> 8);
		data[offset + 3] = (byte) (interger >> 0);
		return true;
	}

	protected boolean writeDouble(double dbl, byte[] data, int offset) {
		// The double's bit pattern is stored in 8 big-endian bytes, which readDouble reverses.
		long v = Double.doubleToLongBits(dbl);
		data[offset + 0] = (byte) (v >> 56);
		data[offset + 1] = (byte) (v >> 48);
		data[offset + 2] = (byte) (v >> 40);
		data[offset + 3] = (byte) (v >> 32);
		data[offset + 4] = (byte) (v >> 24);
		data[offset + 5] = (byte) (v >> 16);
		data[offset + 6] = (byte) (v >> 8);
		data[offset + 7] = (byte) (v >> 0);
		return true;
	}

	public double readDouble(byte[] data, int offset) {
		long v = 0;
		// Each byte is cast to long before the shift, and each mask strips that byte's sign
		// extension, as in readInt.
		v |= (((long) data[offset + 0]) << 56) & 0xff00000000000000L;
		v |= (((long) data[offset + 1]) << 48) & 0x00ff000000000000L;
		v |= (((long) data[offset + 2]) << 40) & 0x0000ff0000000000L;
		v |= (((long) data[offset + 3]) << 32) & 0x000000ff00000000L;
		v |= (((long) data[offset + 4]) << 24) & 0x00000000ff000000L;
		v |= (((long) data[offset + 5]) << 16) & 0x0000000000ff0000L;
		v |= (((long) data[offset + 6]) << 8) & 0x000000000000ff00L;
		v |= ((long) data[offset + 7]) & 0x00000000000000ffL;
		return Double.longBitsToDouble(v);
	}

	/**
	 * 绘制元素
	 */
	public void drawGl(GL10 gl, final float canvasWidth,
			final float canvasHeight, CameraState cs, boolean isViewChanged,
			int defaultColor) {
		defaultColor = (color != 0 ? color : defaultColor);

		// A colour of 0 falls back to the caller's default. The overlay is built once and reused
		// until the view changes. A rebuild feeds it the whole parent polyline, so with no parent
		// nothing is drawn and any older overlay is kept.
		if (renderer != null && !isViewChanged) {
			renderer.setColor(defaultColor);
			renderer.draw(gl);
		} else {
			if (!isComplete()) {
				return;
			}
			CadPolylineEntity parent = (CadPolylineEntity) getParent();
			if (parent != null) {
				renderer = new PolylineOverlay(canvasWidth, canvasHeight, cs,
						defaultColor);
				renderer.setData(parent);
				renderer.draw(gl);
			}
		}
	}

	public abstract ElementType getElementType();

	public abstract CadEntity getParent();

	/**
	 * 获取类型图标
	 */
	public abstract int getIconResId();
}
