/*
 * Holds one CAD text label as two elements: the text record (content, height, angle in radians,
 * alignment) at index 0 and its insertion point at index 1. It draws, picks, stakes and lists the
 * label, and reads and writes it as bytes or builds it from a DXF text. The entity counts as
 * complete only when both elements are present, and many methods return early or give an empty
 * result until then. drawText and drawBoxed measure the rendered string and store its world width
 * in textWidth, which intersects needs, so hit testing fails until the label has been drawn once.
 * In point coordinates x is north, y is east and z is height.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import app.gesture.ScreenTransform;
import com.map.dxflib.CDxfText;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.math.Vector2D;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class CadTextElement extends CadEntity {
    // width of the rendered text in world units
    private double textWidth = -1;

    /**
     * Exactly two elements, text then point; a third added element makes the entity incomplete
     * again.
     */
    @Override
    public boolean isComplete() {
        return elements.size() == 2;
    }

    /**
     * Needs both elements; only an angle of exactly 0 radians counts as horizontal, and any
     * nonzero value, however small, does not.
     */
    public boolean isHorizontal() {
        return elements.size() >= 2 && (((TextElement) elements.get(0))).angle == 0;
    }

    public CadTextElement() {

    }

    /**
     * Distance is measured to the insertion point only, not to the text's extent; an incomplete
     * entity or a null point gives 0 rather than a large value.
     */
    @Override
    public double distanceTo(Point3D point) {
        if (!isComplete()) {
            return 0;
        }
        if (point == null) {
            return 0;
        }
        return ((Point3D) elements.get(1)).distanceTo(point);
    }

    /**
     * Beyond the null check the given point is not used; when complete the insertion point is the
     * result.
     */
    @Override
    public Point3D getPointFor(Point3D point) {
        if (point == null | !isComplete()) {
            return null;
        }
        return (Point3D) elements.get(1);
    }

    @Override
    public boolean isClosedShape() {
        return false;
    }

    /**
     * Only the text record is required, so the height can be set before the insertion point
     * exists; bounds are not recomputed here.
     */
    public boolean setHeight(double height) {
        if (elements.size() < 1) {
            return false;
        }
        ((TextElement) elements.get(0)).height = height;
        return true;
    }

    @Override
    public Point3D getAnchor() {
        if (!isComplete()) {
            return null;
        }
        return (Point3D) elements.get(1);
    }

    @Override
    public void reset() {
    }

    /**
     * 获得实体 @return 实体类型
     */
    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_CAD_TEXT;
    }

    /**
     * Estimates the text box at one text height per character: w = height × character count, and
     * the three far corners are rotated by the angle and added to the insertion point, a vector's
     * X going to east (y) and its Y to north (x). Example: height 2, text "AB", angle 0 gives w 4,
     * so north spans point.x to point.x+2 and east spans point.y to point.y+4.
     */
    @Override
    protected void computeBounds() {
        if (!isComplete()) {
            return;
        }
        TextElement element = (TextElement) elements.get(0);
        Point3D point = (Point3D) elements.get(1);
        minZ = maxZ = point.z;
        double w = element.height * element.text.length();
        Vector2D v1 = new Vector2D(w, 0);
        Vector2D v2 = new Vector2D(0, element.height);
        Vector2D v3 = new Vector2D(w, element.height);
        v1 = v1.rotate(((TextElement) elements.get(0)).angle);
        v2 = v2.rotate(((TextElement) elements.get(0)).angle);
        v3 = v3.rotate(((TextElement) elements.get(0)).angle);

        minX = maxX = point.x;
        minY = maxY = point.y;

        minX = Math.min(minX, point.x + v1.getY());
        minX = Math.min(minX, point.x + v3.getY());
        minX = Math.min(minX, point.x + v2.getY());
        maxX = Math.max(maxX, point.x + v1.getY());
        maxX = Math.max(maxX, point.x + v3.getY());
        maxX = Math.max(maxX, point.x + v2.getY());

        minY = Math.min(minY, point.y + v1.getX());
        minY = Math.min(minY, point.y + v3.getX());
        minY = Math.min(minY, point.y + v2.getX());
        maxY = Math.max(maxY, point.y + v1.getX());
        maxY = Math.max(maxY, point.y + v3.getX());
        maxY = Math.max(maxY, point.y + v2.getX());
    }

    /**
     * Chosen by how many elements are stored: none gives TEXT, one gives POINT, two or more give
     * NULL.
     */
    @Override
    public ElementType getElementType() {
        switch (elements.size()) {
            case 0:
                return ElementType.ELEMENT_TYPE_TEXT;
            case 1:
                return ElementType.ELEMENT_TYPE_POINT;
            default:
                return ElementType.ELEMENT_TYPE_NULL;
        }
    }

    /**
     * Lists text, height, direction, north, east and elevation in that order; lengths are
     * converted from meters to the configured unit and the angle goes through the configured angle
     * format.
     */
    @Override
    public ArrayList<CodeEntry> getProperties() {
        ArrayList<CodeEntry> items = new ArrayList<CodeEntry>();
        if (!isComplete()) {
            return items;
        }
        TextElement te = (TextElement) elements.get(0);
        Point3D pos = (Point3D) elements.get(1);
        UnitType lengthType = SystemConfig.getInstance().getLengthUnit();

        // text
        CodeEntry text_entry = new CodeEntry();
        text_entry.name = AppUtils.getStringById(R.string.button_add_note);
        text_entry.code = te.text;
        items.add(text_entry);
        // height
        CodeEntry height_entry = new CodeEntry();
        height_entry.name = AppUtils.getStringById(R.string.string_height);
        height_entry.code = StringFormatter.format(lengthType.fromMeters(te.height));
        items.add(height_entry);
        // direction
        CodeEntry azi_entry = new CodeEntry();
        azi_entry.name = AppUtils.getStringById(R.string.textview_direction);
        azi_entry.code = SystemConfig.getInstance().getAngleFormat().format(te.angle);
        items.add(azi_entry);
        // N
        CodeEntry n_entry = new CodeEntry();
        n_entry.name = AppUtils.getStringById(R.string.label_point_detail_north);
        n_entry.code = StringFormatter.format(lengthType.fromMeters(pos.x));
        items.add(n_entry);
        // E
        CodeEntry e_entry = new CodeEntry();
        e_entry.name = AppUtils.getStringById(R.string.label_point_detail_east);
        e_entry.code = StringFormatter.format(lengthType.fromMeters(pos.y));
        items.add(e_entry);
        // H
        CodeEntry h_entry = new CodeEntry();
        h_entry.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
        h_entry.code = StringFormatter.format(lengthType.fromMeters(pos.z));
        items.add(h_entry);

        return items;
    }

    /**
     * Only the north span of the bounds is used. Example: a span of 0.1 m at 0.25 m per pixel
     * gives 0.2 < 0.25, so the text counts as smaller.
     */
    @Override
    public boolean isSmallerThan(double metersPerPixel) {
        return (maxX - minX) * 2 < metersPerPixel;
    }

    /**
     * Draws the text as drawText does but without the entity colour, then outlines it with a
     * rectangle from one text height above the baseline to a fifth of a height below, as wide as
     * the measured string; paint style and text size are restored afterwards.
     */
    @Override
    public void drawBoxed(Canvas canvas, ScreenTransform t, Paint paint) {
        if (!isComplete()) {
            return;
        }
        TextElement te = (TextElement) elements.get(0);

        float textHeight = t.toScreenLength(te.height);

        Style oldStyle = paint.getStyle();
        paint.setStyle(Style.FILL);
        float[] screenX = new float[1];
        float[] screenY = new float[1];
        Point3D pos = (Point3D) elements.get(1);
        t.toScreen(pos.x, pos.y, screenX, screenY);
        float ts = paint.getTextSize();
        paint.setTextSize(textHeight);
        canvas.save();
        canvas.translate(screenX[0], screenY[0]);
        // The stored angle is in radians and is converted to degrees and negated as 360 minus the
        // value for Canvas.rotate; π/2 becomes 270.
        canvas.rotate((float) (360.0 - te.angle * 180 / Math.PI));
        canvas.drawText(te.text, 0, 0, paint);
        // Stores the measured string width in world units, which intersects uses as the text's
        // east extent.
        textWidth = t.toWorldLength(paint.measureText(te.text));
        paint.setStyle(Style.STROKE);
        float length = paint.measureText(te.text);
        canvas.drawRect(0, -textHeight, length, 0.2f * textHeight, paint);
        t.toWorldLength(length);
        canvas.restore();
        paint.setStyle(oldStyle);
        paint.setTextSize(ts);
    }

    /**
     * Takes the query point midway between coordinates 0 and 1 in x and between 0 and 2 in y,
     * turns its offset from the insertion point by minus the angle, and tests it against a box one
     * text height tall and textWidth wide. Example: angle 0, insertion (0,0), height 2, width 5,
     * query (1,3) gives gx 1 and gy 3, which is inside.
     */
    @Override
    public boolean intersects(Geometry g) {
        Coordinate[] coords = g.getCoordinates();
        if (coords == null || coords.length < 4 || elements.size() < 2) {
            return false;
        }
        // textWidth stays -1 until a draw call has measured the string, so text that was never
        // drawn never intersects.
        if (textWidth <= 0.0) {
            return false;
        }
        double x = (coords[0].x + coords[1].x) / 2;
        double y = (coords[0].y + coords[2].y) / 2;
        TextElement te = (TextElement) elements.get(0);
        Point3D pos = (Point3D) elements.get(1);
        // Vector X holds the east offset and Y the north offset, matching computeBounds.
        Vector2D v = new Vector2D(y - pos.y, x - pos.x);
        // map the query point into the frame where the text is horizontal
        double gx = pos.x + (v.rotate(-((TextElement) elements.get(0)).angle)).getY();
        double gy = pos.y + (v.rotate(-((TextElement) elements.get(0)).angle)).getX();
        // Edges are excluded: the point must lie strictly within one text height north-wise and
        // textWidth east-wise of the insertion point.
        if (gx > pos.x && gx < pos.x + te.height && gy < pos.y + textWidth && gy > pos.y) {
            return true;
        }
        return false;
    }

    @Override
    public CadEntity offset(double distance) {
        if (!isComplete()) {
            return null;
        }
        return null;
    }

    /**
     * With batch set the caller's paint colour is used as it is; otherwise a nonzero entity colour
     * is applied for this call and restored afterwards.
     */
    @Override
    public void drawText(Canvas canvas, ScreenTransform t, Paint paint, boolean batch) {
        if (!isComplete()) {
            return;
        }
        TextElement te = (TextElement) elements.get(0);

        float textHeight = t.toScreenLength(te.height);

        // Only written back when the colour was swapped, under the same condition below.
        int oldColor = 0xFF000000;
        if (color != 0 && !batch) {
            oldColor = paint.getColor();
            // If the entity colour equals the display background, the colour from
            // toggleBackgroundColor() is used instead.
            if (color == SystemConfig.getInstance().getDisplayBackgroundColor()) {
                paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
            } else {
                paint.setColor(color);
            }
        }
        Style oldStyle = paint.getStyle();
        paint.setStyle(Style.FILL);
        float[] screenX = new float[1];
        float[] screenY = new float[1];
        Point3D pos = (Point3D) elements.get(1);
        t.toScreen(pos.x, pos.y, screenX, screenY);
        float ts = paint.getTextSize();
        paint.setTextSize(textHeight);
        canvas.save();
        canvas.translate(screenX[0], screenY[0]);
        canvas.rotate((float) (360.0 - te.angle * 180 / Math.PI));
        canvas.drawText(te.text, 0, 0, paint);
        textWidth = t.toWorldLength(paint.measureText(te.text));
        canvas.restore();

        if (color != 0 && !batch) {
            paint.setColor(oldColor);
        }
        paint.setStyle(oldStyle);
        paint.setTextSize(ts);
    }

    /**
     * Deltas run from the given position to the insertion point; distance is horizontal only and
     * the azimuth is atan2(ΔE, ΔN) in degrees, between -180 and 180. Example: point (10,10),
     * position (0,0) gives ΔN 10, ΔE 10, distance about 14.14 and azimuth 45.
     */
    @Override
    public boolean fillStakeResult(double n, double e, double h, tagStakeResult result) {
        if (result == null) {
            return false;
        }

        // 如果实体不完整，则返回false
        if (!isComplete()) {
            return false;
        }

        TextElement te = (TextElement) elements.get(0);
        result.setName(te.text);

        Point3D pos = (Point3D) elements.get(1);
        result.setDetalN(pos.x - n);
        result.setDetalE(pos.y - e);
        result.setDetalH(pos.z - h);

        double dis = Math.sqrt(Math.pow(pos.x - n, 2) + Math.pow(pos.y - e, 2));
        double azi = Math.atan2(result.getDetalE(), result.getDetalN()) * 180.0 / Math.PI;
        result.setDistance(dis);
        result.setAzimuth(azi);

        return true;
    }

    /**
     * Chosen by element count like getElementType; two or more elements give an empty string.
     */
    @Override
    public String getDescription(Context context) {
        switch (elements.size()) {
            case 0:
                return context.getString(R.string.cad_element_type_text_content);
            case 1:
                return context.getString(R.string.cad_element_type_text_position);
            default:
                return "";
        }
    }

    @Override
    public boolean fillStakeNode(double n, double e, tagStakeNode node) {
        return false;
    }

    @Override
    public boolean isLabel() {
        return true;
    }

    @Override
    public boolean isSnappable() {
        return false;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_ps_add_point_info;
    }

    @Override
    public CadEntity getParent() {
        return null;
    }

    /**
     * Reads the layout toBytes writes: a 4-byte length n, n bytes of GB18030 text, five doubles
     * (text height, angle, north, east, point height) and optionally two alignment bytes. The
     * minimum size is 4 + n + 40, so a 3-byte name needs 47 bytes, or 49 with alignments. The text
     * record is added before the point to keep the index order.
     */
    @Override
    public boolean fromBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        if (bytes.length < 4) {
            return false;
        }

        int nameLength = readInt(bytes, 0);

        if (bytes.length < 4 + nameLength + 40) {
            return false;
        }

        TextElement text = new TextElement();
        try {
            // An unsupported charset leaves the text empty instead of failing the load.
            text.text = new String(Arrays.copyOfRange(bytes, 4, 4 + nameLength), "GB18030");
        } catch (UnsupportedEncodingException e) {
            text.text = "";
        }
        text.height = readDouble(bytes, 4 + nameLength);
        text.angle = readDouble(bytes, 4 + nameLength + 8);
        addElement(text);

        Point3D pos = new Point3D();
        pos.x = readDouble(bytes, 4 + nameLength + 16);
        pos.y = readDouble(bytes, 4 + nameLength + 24);
        pos.z = readDouble(bytes, 4 + nameLength + 32);

        // Records without the two trailing bytes leave the alignment fields untouched.
        if (bytes.length >= 4 + nameLength + 40 + 2) {
            text.horizontalAlignment = bytes[4 + nameLength + 40 + 0];
            text.verticalAlignment = bytes[4 + nameLength + 40 + 1];
        }

        addElement((CadElement3) pos);

        // A freshly loaded entity matches its stored bytes, so it is marked clean.
        dirty = false;
        return true;
    }

    /**
     * Box matching is left to matchesBox; a match returns the stored insertion point object
     * itself.
     */
    @Override
    public Point3D pickAt(double minx, double miny, double maxx, double maxy) {
        if (!isComplete()) {
            return null;
        }
        if (matchesBox(minx, miny, maxx, maxy)) {
            return (Point3D) elements.get(1);
        }
        return null;
    }

    /**
     * Always writes the two alignment bytes, each cast to a byte, so the output is 4 + n + 42
     * bytes; null means the entity is incomplete or the text cannot be encoded.
     */
    @Override
    public byte[] toBytes() {
        if (!isComplete()) {
            return null;
        }

        TextElement text = (TextElement) elements.get(0);
        Point3D pos = (Point3D) elements.get(1);
        byte[] name;
        try {
            name = text.text.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        byte[] bytes = new byte[4 + name.length + 5 * 8 + 2];
        writeInt(name.length, bytes, 0);
        System.arraycopy(name, 0, bytes, 4, name.length);

        writeDouble(text.height, bytes, 4 + name.length + 0);
        writeDouble(text.angle, bytes, 4 + name.length + 8);
        writeDouble(pos.x, bytes, 4 + name.length + 16);
        writeDouble(pos.y, bytes, 4 + name.length + 24);
        writeDouble(pos.z, bytes, 4 + name.length + 32);

        bytes[4 + name.length + 40 + 0] = (byte) text.horizontalAlignment;
        bytes[4 + name.length + 40 + 1] = (byte) text.verticalAlignment;

        return bytes;
    }

    /**
     * Colour, angle, height and alignments come straight from the DXF text, and the DXF node's N,
     * E and h become the point's x, y and z.
     */
    public CadTextElement(CDxfText textElement) {
        this.color = textElement.getColor();
        TextElement text = new TextElement();
        // Decoded with the code page of the file being imported.
        String encoding = CadDrawing.textCode;
        try {
            text.text = new String(textElement.getText(), encoding);
        } catch (UnsupportedEncodingException e) {
            text.text = "";
        }
        text.angle = textElement.getAngle();
        text.height = textElement.getHeight();
        text.horizontalAlignment = textElement.getHalign();
        text.verticalAlignment = textElement.getValign();
        addElement(text);

        tagDxfNode node = textElement.getPoint();
        Point3D point3d = new Point3D();
        point3d.x = node.getDN();
        point3d.y = node.getDE();
        point3d.z = node.getDh();
        addElement((CadElement3) point3d);
    }

}
