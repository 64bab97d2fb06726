/*
 * Represents a block of text anchored at one point. Element 0 is a TextElement holding the string,
 * height, width, angle and two alignment codes; element 1 is the insertion Point3D, with x north,
 * y east and z elevation. An entity is built from a DXF MText record or from the byte layout that
 * toBytes writes, and the other methods read the two elements back by index. Bounds and hit-tests
 * estimate size from character counts, rows split at \P markers and the alignment code. drawText
 * renders on an Android Canvas and stores the measured width in textExtent, which intersects then
 * uses, so hit results depend on a prior draw.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfMText;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.math.Vector2D;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class TextEntity extends CadTextElement
{
    /**
     * World-unit width of the text as last measured by drawText. It stays 0 until the first draw,
     * and intersects uses it whenever it exceeds the character-count estimate.
     */
    private double textExtent = 0.0;
    
    public TextEntity()
    {

    }
    
    public TextEntity(CDxfMText text)
    {
        // The text element is added before the point because later methods read index 0 as text
        // and index 1 as position.
        this.color = text.getColor();
        TextElement te = new TextElement();
        String charsetName = CadDrawing.textCode;
        try
        {
            // Raw MText bytes are decoded with the code page of the file being imported; an
            // unknown charset leaves empty text rather than failing.
            te.text = new String(text.getText(), charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            te.text = "";
        }
        te.angle = text.getAngle();
        te.width = text.getWidth();
        te.height = text.getHeight();
        te.horizontalAlignment = text.getHalign();
        te.verticalAlignment = text.getValign();
        this.addElement(te);
        
        tagDxfNode point = text.getPoint();
        Point3D p = new Point3D();
        // DXF north, east and height go into x, y and z, the same axes that getProperties labels
        // north, east and elevation.
        p.x = point.getDN();
        p.y = point.getDE();
        p.z = point.getDh();
        this.addElement(p);
    }
    
    @Override
    public EntityType getEntityType()
    {
        return EntityType.ENTITY_TYPE_CAD_MTEXT;
    }
    
    @Override
    public boolean fromBytes(byte[] data)
    {
        if (data == null || data.length < 4)
        {
            return false;
        }
        
        // Layout: a 4-byte big-endian byte count, that many GB18030 text bytes, then height, width
        // and angle as doubles, one byte each for horizontal and vertical alignment, and finally
        // x, y and z as doubles.
        int count = readInt(data, 0);
        int offset = 0;
        offset += 4;
        
        // The buffer must hold the prefix, the text, six doubles and two bytes; for the text "AB"
        // that is 4 + 2 + 48 + 2 = 56 bytes.
        if (data.length < (count + offset + 8 * 6 + 2))
        {
            return false;
        }
        
        TextElement te = new TextElement();
        try
        {
            te.text = new String(Arrays.copyOfRange(data, offset, offset + count), "GB18030");
        }
        catch (UnsupportedEncodingException e)
        {
            te.text = "";
        }
        offset += count;
        
        te.height = readDouble(data, offset);
        offset += 8;
        te.width = readDouble(data, offset);
        offset += 8;
        te.angle = readDouble(data, offset);
        offset += 8;
        
        te.horizontalAlignment = data[offset];
        offset += 1;
        te.verticalAlignment = data[offset];
        offset += 1;
        
        this.addElement(te);
        
        Point3D p = new Point3D();
        p.x = readDouble(data, offset);
        offset += 8;
        p.y = readDouble(data, offset);
        offset += 8;
        p.z = readDouble(data, offset);
        
        this.addElement(p);
        
        // addElement marked the entity dirty, so a freshly loaded entity is reset to clean.
        this.dirty = false;
        return true;
    }
    
    @Override
    protected void computeBounds()
    {
        if (!this.isComplete())
        {
            return;
        }
        
        TextElement te = (TextElement) this.elements.get(0);
        Point3D p = (Point3D) this.elements.get(1);
        
        String[] subTexts = null;
        int rowsCount = 1;
        int charsCount = 0;
        double textWidth = 0;
        double textHeight = te.height;
        double textExtent = 0.0;

        // text's height
        String myText = te.text.replace('\\', '/');
        // Backslashes become slashes and rows split at /P. Each extra row adds 1.2 × height, and
        // each character counts as 0.6 × height wide. For AB\PCDE at height 2 this gives 2 rows, a
        // textHeight of 2 + 2.4 = 4.4 and row widths of 2.4 and 3.6, so textWidth is 3.6.
        subTexts = myText.split("/P");
        if (subTexts != null)
        {
            rowsCount = subTexts.length;
            textHeight += (te.height * 1.2) * (rowsCount - 1);
        }
        
        // text's width
        if (subTexts != null)
        {
            for (int i = 0; i < subTexts.length; i++)
            {
                charsCount = subTexts[i].length();

                textExtent = charsCount * te.height * 0.6;
                textWidth = Math.max(textWidth, textExtent);
            }
        }
        
        this.maxZ = this.minZ = p.z;
        // Width runs along y (east) and height along x (north); the box is flat at the point's
        // elevation. On y, codes 2, 5 and 8 centre the width on the point, 3, 6 and 9 end it
        // there, and other codes start it there. On x, codes 1–3 extend toward smaller x, 4–6
        // centre, and others extend toward larger x. With code 5 at (100, 200) and the sizes
        // above, y spans 198.2..201.8 and x spans 97.8..102.2.
        switch (te.horizontalAlignment)
        {
            case 2:
            case 8:
            case 5:
                this.minY = p.y - textWidth / 2.0;
                this.maxY = p.y + textWidth / 2.0;
                break;
            case 3:
            case 9:
            case 6:
                this.maxY = p.y;
                this.minY = p.y - textWidth;
                break;
            default:
                this.minY = p.y;
                this.maxY = p.y + textWidth;
                break;                
        }
        
        switch (te.horizontalAlignment)
        {
            case 1:
            case 2:
            case 3:
                this.maxX = p.x;
                this.minX = p.x - textHeight;
                break;
            case 4:
            case 5:
            case 6:
                this.maxX = p.x + textHeight / 2.0;
                this.minX = p.x - textHeight / 2.0;
                break;
            default:
                this.minX = p.x;
                this.maxX = p.x + textHeight;
                break;
        }
    }
    
    @Override
    public ArrayList<CodeEntry> getProperties()
    {
        // An incomplete entity yields an empty list. Otherwise six rows follow in fixed order:
        // text, height, direction, north, east and elevation. Lengths are converted from metres
        // into the configured unit, and the angle uses the configured angle format.
        ArrayList<CodeEntry> infoItems = new ArrayList<CodeEntry>();
        if (!this.isComplete())
        {
            return infoItems;
        }
        
        TextElement te = (TextElement) this.elements.get(0);
        Point3D p = (Point3D) this.elements.get(1);
        
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        
        // TEXT
        CodeEntry infoItem = new CodeEntry();
        infoItem.name = AppUtils.getStringById(R.string.button_add_note);
        infoItem.code = te.text;
        infoItems.add(infoItem);
        
        // Text Height
        infoItem = new CodeEntry();
        infoItem.name = AppUtils.getStringById(R.string.string_height);
        infoItem.code = StringFormatter.format(lengthUnit.fromMeters(te.height));
        infoItems.add(infoItem);
        
        // Text Direction
        infoItem = new CodeEntry();
        infoItem.name = AppUtils.getStringById(R.string.textview_direction);
        infoItem.code = SystemConfig.getInstance().getAngleFormat().format(te.angle);
        infoItems.add(infoItem);
        
        // point position
        infoItem = new CodeEntry();
        infoItem.name = AppUtils.getStringById(R.string.label_point_detail_north);
        infoItem.code = StringFormatter.format(lengthUnit.fromMeters(p.x));
        infoItems.add(infoItem);
        
        infoItem = new CodeEntry();
        infoItem.name = AppUtils.getStringById(R.string.label_point_detail_east);
        infoItem.code = StringFormatter.format(lengthUnit.fromMeters(p.y));
        infoItems.add(infoItem);
        
        infoItem = new CodeEntry();
        infoItem.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
        infoItem.code = StringFormatter.format(lengthUnit.fromMeters(p.z));
        infoItems.add(infoItem);
        
        return infoItems;
    }
    
    @Override
    public boolean intersects(Geometry boxGeometry)
    {
        // At least four box corners and both elements are required, otherwise there is no hit. The
        // box centre takes x from the first two corners and y from the first and third, so those
        // pairs must lie on opposite sides of the box.
        Coordinate[] coordinates = boxGeometry.getCoordinates();
        if (coordinates == null || coordinates.length < 4 ||
                this.elements.size() < 2)
        {
            return false;
        }
        
        TextElement te = (TextElement) this.elements.get(0);
        Point3D p = (Point3D) this.elements.get(1);
        
        double xCenter = (coordinates[0].x + coordinates[1].x) / 2.0;
        double yCentor = (coordinates[0].y + coordinates[2].y) / 2.0;
        
        String[] subTexts = null;
        int rowsCount = 1;
        int charsCount = 0;
        double textWidth = 0;
        double textHeight = 0;
        double textExtent = 0.0;
        
        // text's height
        if (te.text.indexOf("\\P") > 0)
        {
            String myText = te.text.replace('\\', '/');
            subTexts = myText.split("/P");
            if (subTexts != null)
            {
                rowsCount = subTexts.length;

                charsCount = 0;
                for (int i = 0; i < subTexts.length; i++)
                {
                    charsCount = Math.max(charsCount,
                            subTexts[i].length());
                }

                textHeight = rowsCount * te.height;
                textWidth = charsCount * te.height;
            }
        }
        else
        {
            textHeight = te.height;
            textWidth = te.text.length() * te.height;
        }
        
        // Takes the larger of the character estimate and the width recorded by the last drawText.
        textExtent = (textWidth < this.textExtent ? this.textExtent : textWidth);
        
        double minXPoint = 0;
        double maxXPoint = 0;
        double minYPoint = 0;
        double maxYPoint = 0;
        
        // Uses the same alignment grouping as computeBounds to place the rectangle around the
        // insertion point in the text's unrotated frame.
        switch (te.horizontalAlignment)
        {
            case 2:
            case 8:
            case 5:
                minYPoint = p.y - textExtent / 2.0;
                maxYPoint = p.y + textExtent / 2.0;
                break;
            case 3:
            case 9:
            case 6:
                maxYPoint = p.y;
                minYPoint = p.y - textExtent;
                break;
            default:
                minYPoint = p.y;
                maxYPoint = p.y + textExtent;
                break;                
        }
        
        switch (te.horizontalAlignment)
        {
            case 1:
            case 2:
            case 3:
                maxXPoint = p.x;
                minXPoint = p.x - textHeight;
                break;
            case 4:
            case 5:
            case 6:
                maxXPoint = p.x + textHeight / 2.0;
                minXPoint = p.x - textHeight / 2.0;
                break;
            default:
                minXPoint = p.x;
                maxXPoint = p.x + textHeight;
                break;
        }
        
        // The box centre is moved into the text's own frame: its offset from the insertion point
        // is built as (east, north), rotated by minus the text angle and mapped back to x and y.
        // At angle 0 the centre is unchanged; at angle π/2, an offset of 1 east becomes an offset
        // of 1 toward smaller x.
        Vector2D vectorOld = new Vector2D(yCentor - p.y, xCenter - p.x);
        Vector2D vectorNew = vectorOld.rotate(-te.angle);
        
        double xRotate = vectorNew.getY() + p.x;
        double yRotate = vectorNew.getX() + p.y;
        
        // The comparisons are strict, so a centre exactly on an edge is not a hit. Only the centre
        // is tested, so a box that overlaps the text without containing its centre returns false.
        if (xRotate > minXPoint && xRotate < maxXPoint &&
                yRotate > minYPoint && yRotate < maxYPoint)
        {
            return true;
        }
        
        return false;
    }
    
    @Override
    public byte[] toBytes()
    {
        // Returns null when the entity is incomplete or GB18030 is unavailable; fromBytes decodes
        // with the same encoding.
        if (!this.isComplete())
        {
            return null;
        }
        
        TextElement te = (TextElement) this.elements.get(0);
        Point3D p = (Point3D) this.elements.get(1);
        
        byte[] temp;
        try
        {
            temp = te.text.getBytes("GB18030");
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
        
        // Offsets follow the fromBytes layout: text at 4, three doubles after it, the two
        // alignment bytes, then the point's three doubles.
        final byte[] result = new byte[4 +
                                       temp.length +
                                       8 * 6 +
                                       2];
        
        writeInt(temp.length, result, 0);
        System.arraycopy(temp, 0, result, 4, temp.length);
        writeDouble(te.height, result, 4 + temp.length);
        writeDouble(te.width, result, 4 + temp.length + 8);
        writeDouble(te.angle, result, 4 + temp.length + 8 * 2);
        
        result[4 + temp.length + 8 * 3] = (byte) te.horizontalAlignment;
        result[4 + temp.length + 8 * 3 + 1] = (byte) te.verticalAlignment;
        
        writeDouble(p.x, result, 4 + temp.length + 8 * 3 + 2);
        writeDouble(p.y, result, 4 + temp.length + 8 * 4 + 2);
        writeDouble(p.z, result, 4 + temp.length + 8 * 5 + 2);
        
        return result;
    }
    
    @Override
    public void drawText(Canvas canvas, ScreenTransform transform,
            Paint paint, boolean isEdit)
    {
        if (!this.isComplete())
        {
            return;
        }
        
        TextElement te = (TextElement) this.elements.get(0);
        // The world height is scaled to screen pixels, so the text size follows the zoom.
        final float textSize =
                transform.toScreenLength(te.height);
        
        int originColor = Color.BLACK;
        // The entity colour applies only outside edit mode; in edit mode the caller's paint colour
        // is kept, and originColor is restored only in the same case where it was saved.
        if (this.color != 0 && !isEdit)
        {
            originColor = paint.getColor();
            // If the entity colour is the background colour, the toggled background colour is
            // used so the text stays visible.
            if(this.color==SystemConfig.getInstance().getDisplayBackgroundColor()){
                paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
            }else{
                paint.setColor(this.color);
            }
            
            
        }
        Style originStyle = paint.getStyle();
        paint.setStyle(Style.FILL);
        
        float[] pointX = new float[1];
        float[] pointY = new float[1];
        Point3D p = (Point3D) this.elements.get(1);
        
        transform.toScreen(p.x, p.y, pointX, pointY);
        
        Align originAlign = paint.getTextAlign();
        canvas.save();
        canvas.translate(pointX[0], pointY[0]);
        
        // The angle is converted from radians to degrees and negated modulo 360, so π/2 gives 360
        // − 90 = 270 degrees.
        canvas.rotate((float) (360.0 - te.angle * 180.0 / Math.PI));
        
        final float originSize = paint.getTextSize();
        paint.setTextSize(textSize);
        
        // Codes 2, 5 and 8 centre the text, 3, 6 and 9 right-align it, and all others left-align
        // it, matching the bounds grouping.
        switch (te.horizontalAlignment)
        {
            case 8:
            case 2:
            case 5:
                paint.setTextAlign(Align.CENTER);
                break;
            case 9:
            case 3:
            case 6:
                paint.setTextAlign(Align.RIGHT);
                break;
            default:
                paint.setTextAlign(Align.LEFT);
                break;
        }
        
        float baseline = 0;
        FontMetrics fm = paint.getFontMetrics();
        String[] subTexts = null;
        if (te.text.indexOf("\\P") > 0)
        {
            String myText = te.text.replace('\\', '/');
            subTexts = myText.split("/P");
            if (subTexts != null)
            {
                // Sets the first row's baseline. Codes 7–9 put the last row's bottom on the
                // anchor, 1–3 put the first row's top there, and 4–6 centre the whole block on it.
                // Any other code leaves the first baseline on the anchor. Rows are then drawn 1.2
                // × textSize apart.
                switch (te.horizontalAlignment)
                {
                    case 7:
                    case 8:
                    case 9:
                        baseline = (-fm.bottom) - ((subTexts.length - 1) * textSize * 1.2f);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        baseline = (-fm.bottom - ((subTexts.length - 1) * textSize * 1.2f) +
                                fm.top) / 2 - fm.top;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        baseline = -fm.top;
                        break;
                }
                
                float rowHeightTotal = 0;
                float maxRowsTextExtent = 0;
                for (int i = 0; i < subTexts.length; i++)
                {
                    final float textExtent =
                            paint.measureText(subTexts[i]);
                    maxRowsTextExtent = Math.max(maxRowsTextExtent, textExtent);
                    
                    canvas.drawText(subTexts[i], 0, rowHeightTotal + baseline, paint);
                    rowHeightTotal += (textSize * 1.2);
                }
                
                
                // The loop has advanced one spacing past the last row, so that spacing is taken
                // back before adding fm.bottom, which gives the last row's bottom.
                final float textHeight =
                        rowHeightTotal + baseline + fm.bottom - textSize * 1.2f;
                
                // The edit outline spans the widest row and is placed to match the current
                // alignment.
                if (isEdit)
                {
                    float left = 0;
                    float rectTextSize = maxRowsTextExtent;
                    
                    float top = baseline + fm.top;
                    float rright = 0;
                    float bottom = textHeight;
                    
                    paint.setStyle(Style.STROKE);
                    if (paint.getTextAlign() == Align.CENTER)
                    {
                        left -= rectTextSize / 2.0;
                        rright = left + rectTextSize;
                        canvas.drawRect(left, top, rright, bottom, paint);
                    }
                    else if (paint.getTextAlign() == Align.LEFT)
                    {
                        rright = rectTextSize;
                        canvas.drawRect(left, top, rright, bottom, paint);
                    }
                    else if (paint.getTextAlign() == Align.RIGHT)
                    {
                        left = -rectTextSize;
                        rright = 0;
                        canvas.drawRect(left, top, rright, bottom, paint);
                    }
                }
                
                // The widest row's pixel width is stored in world units for intersects.
                this.textExtent = transform.toWorldLength(maxRowsTextExtent);
            }
        }
        else
        {
            switch (te.horizontalAlignment)
            {
                case 7:
                case 8:
                case 9:
                    baseline = -fm.bottom;
                    break;
                case 4:
                case 5:
                case 6:
                    // For a single row, codes 4–6 centre the glyph height on the anchor: with top
                    // −10 and bottom 3, the baseline is 10 − 6.5 = 3.5, so the text spans
                    // −6.5..6.5.
                    baseline = -fm.top - (fm.bottom - fm.top) / 2;
                    break;
                case 1:
                case 2:
                case 3:
                    baseline = -fm.top;
                    break;
            }
            
            canvas.drawText(te.text, 0, baseline, paint);
            if (isEdit)
            {
                final float textExtent = paint.measureText(te.text);
                float left = 0;
                float top = baseline + fm.top;
                float rright = 0;
                float bottom = baseline + fm.bottom;
                paint.setStyle(Style.STROKE);
                if (paint.getTextAlign() == Align.CENTER)
                {
                    left -= textExtent / 2.0;
                    rright = left + textExtent;
                    canvas.drawRect(left, top, rright, bottom, paint);
                }
                else if (paint.getTextAlign() == Align.LEFT)
                {
                    rright = textExtent;
                    canvas.drawRect(left, top, rright, bottom, paint);
                }
                else if (paint.getTextAlign() == Align.RIGHT)
                {
                    left = -textExtent;
                    rright = 0;
                    canvas.drawRect(left, top, rright, bottom, paint);
                }
            }
            this.textExtent = transform.toWorldLength(paint.measureText(te.text));
            
        }
        
        // The canvas and every paint setting changed above are restored, leaving the caller's
        // paint as it was.
        canvas.restore();
        if (this.color != 0 && !isEdit)
        {
            paint.setColor(originColor);
        }
        paint.setStyle(originStyle);
        paint.setTextAlign(originAlign);
        paint.setTextSize(originSize);
    }
    
    @Override
    public void drawBoxed(Canvas canvas, ScreenTransform transform,
            Paint paint)
    {
        // Draws the text with its edit outline; an incomplete entity draws nothing.
        if (!this.isComplete())
        {
            return;
        }
        drawText(canvas, transform, paint, true);
    }
}
