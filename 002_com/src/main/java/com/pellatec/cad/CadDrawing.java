/*
 * Holds a drawing as an ordered list of CAD layers and passes every operation on to them: import
 * from DXF or DWG files through the dxflib readers, 2D canvas and OpenGL drawing, hit testing,
 * snapping, rectangle selection, bounds checks and export of points and text as survey items. The
 * screen-space queries share one pattern: a tolerance of one twentieth of the viewport width is
 * turned into a world-space box through ScreenTransform and handed to each layer. An optional
 * selected layer limits drawing, hit testing and selection to that one layer. Snapping, bounds
 * checks and item export always cover every layer. The text encoding found during import is kept
 * in a static field that all instances share.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.PointF;

import app.gesture.ScreenTransform;

import com.pellatec.base.AppUtils;
import com.pellatec.base.LocaleCharsetHelper;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.three_dimensional.ItemSource;
import com.pellatec.ufopad.R;
import com.map.dxflib.CCadReader;
import com.map.dxflib.CDwgReader;
import com.map.dxflib.CDxfArc;
import com.map.dxflib.CDxfBSpline;
import com.map.dxflib.CDxfCircle;
import com.map.dxflib.CDxfEllipse;
import com.map.dxflib.CDxfLWPolyline;
import com.map.dxflib.CDxfLayer;
import com.map.dxflib.CDxfLine;
import com.map.dxflib.CDxfMText;
import com.map.dxflib.CDxfPoint;
import com.map.dxflib.CDxfPolygon;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.CDxfRay;
import com.map.dxflib.CDxfReader;
import com.map.dxflib.CDxfSpline;
import com.map.dxflib.CDxfText;
import com.map.dxflib.CDxfXLine;
import com.map.dxflib.eDxfEntityType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CadDrawing implements ItemSource {
    /**
     * Static, so one value serves every instance. importFile overwrites it with the charset
     * derived from each loaded file and clear leaves it untouched, so it keeps the last imported
     * file's encoding until the next import.
     */
    public static String textCode = "GB18030"; // 文本编码

    /**
     * Order matters: drawing runs first to last, so later layers paint over earlier ones. Hit
     * testing and snapping search last to first, so the topmost layer wins.
     */
    protected ArrayList<CadLayer> layers = new ArrayList<CadLayer>();
    /**
     * When null, all layers take part. Otherwise drawing, hitEntity and selectInRect compare each
     * layer to it by reference and skip the others. clear resets it to null.
     */
    protected DrawableLayer selectedLayer = null;

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getLayerCount()-1, as
     * ArrayList.get does.
     */
    public CadLayer getLayer(int index) {
        return layers.get(index);
    }

    public void clear() {
        selectedLayer = null;
        layers.clear();
    }

    /**
     * Builds a fresh list on each call by walking layers last to first and appending each layer's
     * getReversedEntities result. Layers that return null or an empty list add nothing, so an
     * empty drawing yields an empty list, never null.
     */
    public ArrayList<CadElement> getAllEntities() {
        ArrayList<CadElement> all_elements = new ArrayList<CadElement>();
        for (int i = layers.size()-1; i>=0  ; --i) {
            ArrayList<CadElement> els = layers.get(i).getReversedEntities();
            if (els != null && !els.isEmpty()) {
                all_elements.addAll(els);
            }
        }
        return all_elements;
    }

    public int getLayerCount() {
        return layers.size();
    }

    /**
     * Appends with no duplicate or null check and always returns true. importFile calls it for
     * each layer that kept at least one entity.
     */
    public boolean addLayer(CadLayer layer) {
        layers.add(layer);
        return true;
    }

    /**
     * Returns the first point that any layer picks inside the tolerance box, searching the last
     * layer first. Returns null when nothing is found or when the transform or its viewport is
     * missing. Example: a viewport 1080 pixels wide gives a tolerance of 54, so a box 108 pixels
     * square centred on pt is converted to world coordinates. Unlike hitEntity, it ignores
     * selectedLayer.
     */
    public Point3D findSnapPoint(PointF pt, ScreenTransform trans) {
        if (trans == null || trans.getViewport() == null)
            return null;

        // One-element arrays act as out-parameters that screenToWorld fills.
        double[] xMax = new double[1];
        double[] xMin = new double[1];
        double[] yMin = new double[1];
        double[] yMax = new double[1];
        float tolerance = trans.getViewport().width()/20;
        trans.screenToWorld(pt.x - tolerance, pt.y - tolerance, xMin, yMin);
        trans.screenToWorld(pt.x + tolerance, pt.y + tolerance, xMax, yMax);
        for (int i=layers.size()-1; i>=0; --i) {
            // Corners are passed in the order xMax, xMin, yMin, yMax, which the layer query
            // methods take.
            Point3D snapped = layers.get(i).pickPoint(xMax[0], xMin[0], yMin[0], yMax[0]);
            if (snapped != null) {
                return snapped;
            }
        }

        return null;
    }

    /**
     * 查找屏幕位置pt处的几何体
     * @param pt       屏幕位置
     */
    public ElementRef hitTest(PointF pt) {
        // If ScreenTransform.current() returns null, hitEntity returns null at once.
        return hitEntity(pt, ScreenTransform.current());
    }

    /**
     * Uses the same tolerance box as findSnapPoint and searches layers last to first, honouring
     * selectedLayer. The first layer whose hitTest returns an element wins, and that layer and
     * element are returned together as an ElementRef. Returns null when nothing is hit or when the
     * transform or viewport is missing.
     */
    public ElementRef hitEntity(PointF pt, ScreenTransform trans) {
        if (trans == null || trans.getViewport() == null)
            return null;

        double[] xMax = new double[1];
        double[] xMin = new double[1];
        double[] yMin = new double[1];
        double[] yMax = new double[1];
        float tolerance = trans.getViewport().width()/20;
        trans.screenToWorld(pt.x - tolerance, pt.y - tolerance, xMin, yMin);
        trans.screenToWorld(pt.x + tolerance, pt.y + tolerance, xMax, yMax);
        for (int i=layers.size()-1; i>=0; --i) {
            if (selectedLayer == null || layers.get(i) == selectedLayer) {
                CadElement el = layers.get(i).hitTest(xMax[0], xMin[0], yMin[0], yMax[0]);
                if (el != null) {
                    ElementRef ref = new ElementRef();
                    ref.layer = layers.get(i);
                    ref.element = el;
                    return ref;
                }
            }
        }
        return null;
    }

    /**
     * On any axis where the drag is narrower than the tolerance, the drag is widened into a band
     * two tolerances wide, so a tap selects like a small box. Example: with tolerance 54, begin.x
     * 100 and end.x 120 differ by 20, so begin.x becomes 46 and end.x becomes 154. begin and end
     * are changed in place, so the caller sees the adjusted values.
     */
    public ArrayList<ElementRef> selectInRect(PointF begin, PointF end, ScreenTransform trans) {
        if (trans == null || trans.getViewport() == null)
            return null;

        float tolerance = trans.getViewport().width()/20;

        if (Math.abs(begin.x - end.x) < tolerance) {
            begin.x -= tolerance;
            end.x = begin.x + 2*tolerance;
        }
        if (Math.abs(begin.y - end.y) < tolerance) {
            begin.y -= tolerance;
            end.y = begin.y + 2*tolerance;
        }

        double[] xMax = new double[1];
        double[] xMin = new double[1];
        double[] yMin = new double[1];
        double[] yMax = new double[1];
        // Taking the min and max per axis makes the result independent of drag direction.
        trans.screenToWorld(Math.min(begin.x, end.x), Math.min(begin.y, end.y), xMin, yMin);
        trans.screenToWorld(Math.max(begin.x, end.x), Math.max(begin.y, end.y), xMax, yMax);

        // 返回选择的实体
        ArrayList<ElementRef> selected_els = new ArrayList<ElementRef>();
        // Layers are visited first to last and their results are concatenated. With no matches the
        // list is empty; null is returned only when the transform or viewport is missing.
        for (int i=0; i<layers.size(); i++) {
            if (selectedLayer == null || layers.get(i) == selectedLayer) {
                ArrayList<ElementRef> els = layers.get(i).findEntitiesInRect(xMax[0], xMin[0], yMin[0], yMax[0]);
                if (els != null) {
                    selected_els.addAll(els);
                }
            }
        }
        return selected_els;
    }

    /**
     * Limits drawing to the canvas clip rectangle converted to world coordinates. trans is used
     * here without a null check, so callers must supply one.
     */
    public void draw(Canvas canvas, ScreenTransform trans) {
        // 绘制范围
        double[] bounds = trans.toWorldBounds(canvas.getClipBounds());
        drawRegion(canvas, trans, bounds);
    }

    /**
     * Draws each layer's outline within region, first to last, skipping every layer except
     * selectedLayer when one is set.
     */
    public void drawRegion(Canvas canvas, ScreenTransform trans, double[] region) {
        for (int i=0; i<layers.size();i++) {
            if (selectedLayer == null || layers.get(i) == selectedLayer) {
                layers.get(i).drawOutline(canvas, trans, region);
            }
        }
    }

    /**
     * Uses the same layer order and selectedLayer filter as drawRegion and passes the OpenGL
     * arguments to each layer's drawGl unchanged.
     */
    public void draw3D(GL10 gl, float scale, float trim, CameraState camera, boolean showVertices) {
        for (int i=0; i<layers.size();i++) {
            if (selectedLayer == null || layers.get(i) == selectedLayer) {
                layers.get(i).drawGl(gl, scale, trim, camera, showVertices);
            }
        }
    }

    /**
     * The flag returned by each layer's intersectsRect becomes the initial argument for the next
     * layer, and the same four arrays go to every layer. The result is therefore the last layer's
     * return value, or initial unchanged when there are no layers. selectedLayer is not consulted.
     */
    public boolean checkBounds(double[] xMax, double[] xMin, double[] yMin, double[] yMax, boolean initial) {
        for (int i=0; i<layers.size();i++) {
            initial = layers.get(i).intersectsRect(xMax, xMin, yMin, yMax, initial);
        }
        return initial;
    }

    /**
     * Passes the flag through every layer's fillBounds in the same chained way as checkBounds.
     */
    public boolean checkVisible3D(CameraState camera, boolean transform) {
        for (int i=0; i<layers.size(); i++) {
            transform = layers.get(i).fillBounds(camera, transform);
        }
        return transform;
    }

    /**
     * Receives localized progress text during importFile. onFinish follows the final message on
     * both the loaded path and the parse-failure path.
     */
    public interface ImportListener {
        void onMessage(String message);
        void onFinish();
    }

    /**
     * Appends the file's layers to the existing ones without clearing them first. Returns true
     * whenever the reader loaded the file, even if no entity survived and the failure message was
     * sent. Returns false, after the parse-error message, for an unknown extension or a failed
     * load. The extension test ignores case because the name is upper-cased first.
     */
    public boolean importFile(String fileName, ImportListener listener) {
        if (listener != null) {
            // Whenever a listener is given, messages are read through AppUtils.currentActivity, so
            // it has to be set.
            listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_start));
        }

        CCadReader pReader = null;
        String extFileName = fileName.toUpperCase();
        if (extFileName.endsWith(".DXF")) {
            pReader = new CDxfReader();
        } else if (extFileName.endsWith(".DWG")) {
            pReader = new CDwgReader();
        }
        if (pReader != null && pReader.loadFile(fileName)) {
            boolean hasEntity = false;
            int     index;
            int     textIndex;
            byte[] tmpName;
            String newName;
            eDxfEntityType type;

            CadEntity entity;

            //CAD范围约束
            boolean isBound=false;
            double[] xMin=new double[1];
            double[] xMax=new double[1];
            double[] yMin=new double[1];
            double[] yMax=new double[1];

            // getRange fills the four arrays and reports whether the file declares a range.
            // Entities are filtered against that range below only when it does.
            isBound=pReader.getRange(xMax,xMin,yMin,yMax);

            // 导入CAD文本编码
            String cadCode = LocaleCharsetHelper.ansiToCharset(pReader.getTextCode());
            // The new encoding is stored in the static field before any entity is built, so it is
            // already in place while the layers are converted.
            textCode = cadCode;
            for (index=0; index<pReader.size() ; index++) {
                CDxfLayer cdxf_lay = pReader.get(index);
                CadLayer  layer = new CadLayer();
                try{
                    tmpName=cdxf_lay.getName();
                    // A charset name that Java does not recognise leaves the layer with an empty
                    // name instead of aborting the import.
                    newName=new String(tmpName,cadCode);
                }catch (UnsupportedEncodingException e) {
                    newName="";
                }
                layer.setName(newName);
                layer.setColor(cdxf_lay.getColor());

                // 解析图层数据
                for (textIndex=0; textIndex<cdxf_lay.size() ; textIndex++) {
                    // Each known type gets its matching dxflib record, filled by get. When get
                    // fails, continue skips to the next entity. Unlisted types fall to default
                    // with entity left null, so both cases are dropped.
                    type = cdxf_lay.getEntityType(textIndex);
                    entity = null;
                    switch (type) {
                        case DXF_TYPE_POINT: {
                            CDxfPoint pPoint = new CDxfPoint();
                            if (!cdxf_lay.get(textIndex, pPoint)) continue;
                            entity = new CadPointEntity(pPoint);
                            break;
                        } // case POINT
                        case DXF_TYPE_POLYLINE: {
                            CDxfPolyline pPolyline = new CDxfPolyline();
                            if (!cdxf_lay.get(textIndex, pPolyline)) continue;
                            entity = new CadPolylineEntity(pPolyline);
                            break;
                        } // case POLYLINE
                        case DXF_TYPE_LWPOLYLINE: {
                            CDxfLWPolyline pLWPolyline = new CDxfLWPolyline();
                            if (!cdxf_lay.get(textIndex, pLWPolyline)) continue;
                            entity = new CadLwPolyline(pLWPolyline);
                            break;
                        } // case LWPOLYLINE
                        case DXF_TYPE_LINE: {
                            CDxfLine pLine = new CDxfLine();
                            if (!cdxf_lay.get(textIndex, pLine)) continue;
                            entity = new CadLine(pLine);
                            break;
                        } // case LINE
                        case DXF_TYPE_XLINE: {
                            CDxfXLine pXLine = new CDxfXLine();
                            if (!cdxf_lay.get(textIndex, pXLine)) continue;
                            entity = new CadXLineElement(pXLine);
                            break;
                        } // case XLINE
                        case DXF_TYPE_RAY: {
                            CDxfRay pRay = new CDxfRay();
                            if (!cdxf_lay.get(textIndex, pRay)) continue;
                            entity = new CadRay(pRay);
                            break;
                        } // case RAY
                        case DXF_TYPE_POLYGON: {
                            CDxfPolygon pPoly = new CDxfPolygon();
                            if (!cdxf_lay.get(textIndex, pPoly)) continue;
                            entity = new CadPolygon(pPoly);
                            break;
                        } // case POLYGON
                        case DXF_TYPE_ARC: {
                            CDxfArc pArc = new CDxfArc();
                            if (!cdxf_lay.get(textIndex, pArc)) continue;
                            entity = new ArcElement(pArc);
                            break;
                        } // case ARC
                        case DXF_TYPE_CIRCLE: {
                            CDxfCircle pCircle = new CDxfCircle();
                            if (!cdxf_lay.get(textIndex, pCircle)) continue;
                            entity = new CenterRadiusCircle(pCircle);
                            break;
                        } // case CIRCLE
                        case DXF_TYPE_TEXT: {
                            CDxfText pText = new CDxfText();
                            if (!cdxf_lay.get(textIndex, pText)) continue;
                            entity = new CadTextElement(pText);
                            break;
                        } // case TEXT
                        case DXF_TYPE_MTEXT: {
                            CDxfMText pText = new CDxfMText();
                            if (!cdxf_lay.get(textIndex, pText)) continue;
                            entity = new TextEntity(pText);
                            break;
                        } // case MTEXT
                        case DXF_TYPE_ELLIPSE: {
                            CDxfEllipse pEllipse = new CDxfEllipse();
                            if (!cdxf_lay.get(textIndex, pEllipse)) continue;
                            entity = new CadEllipse(pEllipse);
                            break;
                        } // case ELLIPSE
                        case DXF_TYPE_BSPLINE: {
                            CDxfBSpline pBSpline = new CDxfBSpline();
                            if (!cdxf_lay.get(textIndex, pBSpline)) continue;
                            entity = new SplineElement(pBSpline);
                            break;
                        } // case BSPLINE
                        case DXF_TYPE_SPLINE: {
                            CDxfSpline pSpline = new CDxfSpline();
                            if (!cdxf_lay.get(textIndex, pSpline)) continue;
                            entity = new CadSpline(pSpline);
                            break;
                        } // case SPLINE
                        default:
                            break;
                    }
                    // Only entities that report isComplete are kept.
                    if (entity != null && entity.isComplete()) {
                        //判断CAD绘图单元中的点是否在范围内
                        if (isBound) {
                            // matchesBox takes the corners in the order xMax, yMin, xMin, yMax,
                            // which differs from the order used by the layer queries above.
                            if (entity.matchesBox(xMax[0], yMin[0], xMin[0], yMax[0])) {
                                layer.addEntity(entity);
                            }
                        }else{
                            layer.addEntity(entity);
                        }
                    }
                } // for
                // Layers left empty, for example when every entity fell outside the range, are
                // discarded. hasEntity records whether any layer was kept, and that choice sets
                // which message is sent.
                if (layer.getEntityCount() > 0) {
                    addLayer(layer);
                    hasEntity = true;
                }
            } // for
            // Releases the reader's data once every layer has been converted.
            pReader.Clear();
            if (listener != null) {
                if (hasEntity) {
                    // 导入成功！
                    listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_succeed));
                } else {
                    // 导入失败，请检查文件格式或语法错误！
                    listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_fail));
                }
                listener.onFinish();
            }

            return true;
        }

        if (listener != null) {
            // 文件语法解析错误！
            listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_error_parse_file));
            listener.onFinish();
        }
        return false;
    }

    @Override
    public ArrayList<CadPoint> getItems() {
        // Implements ItemSource by exporting every complete point entity and single-line text
        // entity of every layer, ignoring selectedLayer. Each becomes a CadPoint with x as north,
        // y as east and z as elevation. Other entity types, including multi-line text, are
        // skipped.
        ArrayList<CadPoint> items = new ArrayList<>();
        for (CadLayer lyr : layers) {
            for (int i=0; i<lyr.getEntityCount(); i++) {
                CadEntity ent = lyr.getEntity(i);
                if (!ent.isComplete()) {
                    continue;
                }

                CadPoint item;
                // Point entities hold their position as element 0 and are given an empty name.
                if (ent instanceof CadPointEntity) {
                    item = new CadPoint();
                    Point3D pt = (Point3D)ent.getElement(0);
                    item.north = pt.x;
                    item.east = pt.y;
                    item.elevation = pt.z;
                    item.name = "";

                    items.add(item);
                } else if (ent instanceof CadTextElement) {
                    item = new CadPoint();
                    // Text entities hold the TextElement at index 0 and its Point3D at index 1,
                    // and the text becomes the item name. Any other element layout would throw
                    // ClassCastException at these casts.
                    Point3D pt = (Point3D)ent.getElement(1);
                    item.north = pt.x;
                    item.east = pt.y;
                    item.elevation = pt.z;
                    item.name = ((TextElement)ent.getElement(0)).text;

                    items.add(item);
                }
            } // for
        } // for

        return items;
    }
}
