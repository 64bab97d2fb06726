/*
 * Models an editable polyline of Point3D vertices, with X read as the north coordinate and Y as
 * the east coordinate, which can be finished, closed into a ring, measured, offset, serialized and
 * drawn. Two notions of closure coexist: the closed flag set by markClosed means the entity is
 * finished (isComplete, getProperties), while isRingClosed checks that the first and last stored
 * vertices are equal. Station and offset queries go through projectOnSegment, and fillStakeResult
 * picks the nearest perpendicular foot or interior vertex for a target. getPointFor and distanceTo
 * fall back to simpler line or vertex tests when fillStakeResult returns false. For crossings,
 * segmentsIntersect acts as a gate before intersectionPoint computes where the two infinite lines
 * meet.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;

/**
 * 线段:
 *     有序点组成的多段线，可闭合
 */

public class CadPolylineEntity extends CadEntity {
    /**
     * Set only by markClosed and reported by isComplete; it marks the entity as finished, whether
     * or not the first and last vertices coincide.
     */
    protected boolean closed = false;
    /**
     * Written by intersects and read by getHitSegment; -1 means the last test found no crossing.
     */
    protected int hitIndex = -1; //相交的起始顶点序号

    /**
     * Cached x/y pairs for drawText. The array is reallocated only when the point count changes.
     */
    private double[] coords;
    /**
     * Holds the expanded segment list that drawText passes to Canvas.drawLines, reallocated only
     * when the needed length changes.
     */
    private float[] drawBuffer; //绘图用缓冲区

    @Override
    public boolean isRingClosed() {
        // The closing vertex repeats the first, so a ring needs at least four stored vertices:
        // A,B,C,A is the smallest ring, and a three-vertex A,B,A is not one.
        if(elements.size() <= 3) return false;
        return elements.get(0).isEqualTo(elements.get(elements.size()-1));
    }

    @Override
    public boolean isComplete() {
        return closed;
    }

    public boolean closeRing(){
        // Fewer than three vertices cannot enclose anything, so the call fails and leaves the
        // closed flag untouched.
        if(elements.size() < 3) return false;

        // The first vertex object itself is appended, so A,B,C becomes A,B,C,A and isRingClosed
        // then holds; an already closed list gains nothing.
        if(!elements.get(0).isEqualTo(elements.get(elements.size() -1))){
            elements.add(elements.get(0));
            dirty=true;
        }
        // The result comes from markClosed, which also recomputes bounds.
        return markClosed();
    }

    public boolean hasSegments(){
        return elements.size() >= 2;
    }

    public double getArea(){
        // The markClosed call sets the finished flag and recomputes bounds as a side effect before
        // the ring test; an open line, or one with fewer than four vertices, reports zero area.
        if(!markClosed() || !isRingClosed()) return 0.0;

        Geometry g = toGeometry();
        // Only a polygon has an area here; a null from a failed parse also yields zero.
        if(g == null || !(g instanceof Polygon)) return 0.0;

        return g.getArea();
    }

    /**
     * The geometry is rebuilt from the current points on every call.
     */
    Geometry geometry = null;
    //WKT解析失败时返回null
    public Geometry toGeometry(){
        // Each call discards the previous geometry field and rebuilds it from a WKT string, so the
        // field holds only the last call's result.
        if(elements.size() < 1) return null;
        geometry = null;

        GeometryFactory fa = new GeometryFactory();
        WKTReader w = new WKTReader(fa);

        String wkt;
        // One vertex gives "POINT (x y)", a ring gives "POLYGON((...))" and anything else
        // "LINESTRING (...)"; only X and Y are written, so heights are dropped.
        if(elements.size() == 1){
            wkt = "POINT (";
        } else if(isRingClosed()){
            wkt = "POLYGON((";
        } else {
            wkt = "LINESTRING (";
        }
        for(int i=0;i<size();i++){
            if(i != 0) wkt = wkt + ",";

            wkt = wkt + Double.toString(((Point3D) getElement(i)).getX());
            wkt = wkt + " ";
            wkt = wkt + Double.toString(((Point3D) getElement(i)).getY());
        }
        // For a ring, every stored vertex is already listed, including the closing copy of the
        // first, and then the first vertex is appended once more before the double parenthesis.
        if(isRingClosed()){
            if(elements.size() >= 3){
                wkt = wkt + ",";
                wkt = wkt + Double.toString(((Point3D) getElement(0)).getX());
                wkt = wkt + " ";
                wkt = wkt + Double.toString(((Point3D) getElement(0)).getY());
            }

            wkt = wkt + "))";
        } else {
            wkt = wkt + ")";
        }

        // A ParseException is swallowed, leaving geometry null for the caller.
        try {
            geometry = w.read(wkt);
        }catch (ParseException e){
        }

        return geometry;
    }

    //总长度，3d
    public double get3DLength(){
        double l = 0.0;
        for(int i=0;i<size()-1;i++)
        {
            Point3D p1 = (Point3D)getElement(i);
            l += p1.distanceTo3D(getElement(i+1));
        }
        return l;
    }

    public CadLine getHitSegment(){
        // Builds a two-vertex CadLine from vertex hitIndex and the vertex after it, which is the
        // segment found by the last intersects call.
        if(hitIndex < 0 || hitIndex > size() -1) return null;

        CadLine line = new CadLine();
        line.addElement(getElement(hitIndex));
        line.addElement(getElement(hitIndex+1));
        return line;
    }

    //检测线是否与pline相交，相交的起始顶点序号存入hitIndex
    @Override
    public boolean intersects(Geometry pline){
        // Reset first, so a failed test never leaves behind an index from an earlier call.
        hitIndex = -1;

        Coordinate[] gpoints = pline.getCoordinates();
        // The probe must supply at least four coordinates; the first four are treated as two
        // segments, 0 to 2 and 1 to 3, which are the diagonals when they are the corners of a pick
        // box.
        if(gpoints == null || gpoints.length < 4 || elements.size() < 2) return false;

        // Segments are tested in order and the first one crossing either diagonal wins, so
        // hitIndex is the lower vertex of the earliest hit segment.
        for (int i = 0; i < size() - 1; ++i) {
            if(segmentsIntersect((Point3D) getElement(i),(Point3D) getElement(i+1),
                    gpoints[0].x,gpoints[0].y,gpoints[2].x,gpoints[2].y)){
                hitIndex = i;
                return true;
            }
            if(segmentsIntersect((Point3D) getElement(i),(Point3D) getElement(i+1),
                    gpoints[1].x,gpoints[1].y,gpoints[3].x,gpoints[3].y)){
                hitIndex = i;
                return true;
            }
        }

        return false;
    }

    protected boolean segmentsIntersect(Point3D sp1, Point3D sp2, double cx1, double cy1, double cx2, double cy2){
        // The four bounding-box tests reject pairs whose extents do not overlap in X or Y before
        // the costlier cross-product tests run.
        if(Math.max(sp1.getX(),sp2.getX())<Math.min(cx1,cx2)){
            return false;
        }

        if(Math.max(cx1,cx2)<Math.min(sp1.getX(),sp2.getX())){
            return false;
        }

        if(Math.max(sp1.getY(),sp2.getY())<Math.min(cy1,cy2)){
            return false;
        }

        if(Math.max(cy1,cy2)<Math.min(sp1.getY(),sp2.getY())){
            return false;
        }

        // Each product checks on which sides of one segment's line the two ends of the other
        // segment lie. A negative product means both ends are on the same side, so there is no
        // crossing; a zero means an end touches the line, which counts as a hit. For (0,0)-(2,2)
        // against (0,2)-(2,0), both factors are -4, the product is 16, and the pair intersects.
        if(crossProduct(cx1,cy1,sp2.getX(),sp2.getY(),sp1.getX() ,sp1.getY()) *
                crossProduct(sp2.getX(),sp2.getY(),cx2,cy2,sp1.getX(),sp1.getY()) <0 ){
            return false;
        }

        if(crossProduct(sp1.getX(),sp1.getY(),cx2,cy2,cx1,cy1) *
                crossProduct(cx2,cy2,sp2.getX(),sp2.getY(),cx1,cy1) <0 ){
            return false;
        }

        return true;
    }

    protected Point3D intersectionPoint(Point3D sp1, Point3D sp2, Point3D cp1, Point3D cp2) {
        Point3D p;

        // Works on infinite lines, so callers gate it with segmentsIntersect. A determinant below
        // 0.0001 in magnitude means the lines are parallel or nearly so, and null is returned.
        // Height is never set on the result.
        if(Math.abs((sp1.getX()-sp2.getX())*(cp1.getY()-cp2.getY())-(cp1.getX()-cp2.getX())*(sp1.getY()-sp2.getY()) )<0.0001) {
            return null;
        }

        p = new Point3D();
        // Y comes from Cramer's rule on the two line equations; for (0,0)-(2,2) and (0,2)-(2,0)
        // the denominator is -8 and the numerator -8, so Y is 1.
        p.setY(((sp1.getX()-sp2.getX()) * (cp1.getY()-cp2.getY()) * sp1.getY()
               - (sp1.getY()-sp2.getY()) * (cp1.getY()-cp2.getY()) * sp1.getX()
               - (cp1.getX()-cp2.getX()) * (sp1.getY()-sp2.getY()) * cp1.getY()
               + (sp1.getY()-sp2.getY()) * (cp1.getY()-cp2.getY()) * cp1.getX()) / ((sp1.getX()-sp2.getX())*(cp1.getY()-cp2.getY())
               -(cp1.getX()-cp2.getX())*(sp1.getY()-sp2.getY()))) ;

        // X is solved from whichever line is not horizontal, because dividing by the Y difference
        // of a horizontal line would blow up; in the example, the first line gives X = 0 +
        // (1-0)*(-2)/(-2) = 1.
        if(Math.abs(sp1.getY()-sp2.getY())<0.0001) {
            p.setX(cp1.getX()+(p.getY()-cp1.getY())*(cp1.getX()-cp2.getX())/(cp1.getY()-cp2.getY()));
        } else {
            p.setX(sp1.getX()+(p.getY()-sp1.getY())*(sp1.getX()-sp2.getX())/(sp1.getY()-sp2.getY()));
        }

        return p;
    }


    private boolean projectOnSegment(Point3D sp1, Point3D sp2, Point3D cp, double[] proportion, double[] offset){
        double a1, a2, a, c, h ;
        boolean b;

        // Angles from angleTo are in degrees. Their difference is the angle between the segment
        // and the ray to cp, moved into (0, 360] when not positive.
        a1 = sp1.angleTo(sp2);
        a2 = sp1.angleTo(cp);
        a = a2-a1;
        if(!(a>0.0))
        {
            a+=360.0;
        }

        c = sp1.distanceTo(cp);

        // Splitting the distance to cp by that angle gives the along-segment distance from sp1 and
        // the signed perpendicular offset. With distance 5 and a 90 degree difference, the result
        // is about 0 along and 5 across.
        proportion[0] =c * Math.cos(a * Math.PI / 180.0);
        h = c * Math.sin(a * Math.PI / 180.0);
        offset[0] = h;
        // True only when the foot lies on the segment, within 0.000001 at either end. The outputs
        // are written even when false, so callers that ignore the result get the projection onto
        // the infinite line.
        b = !(proportion[0]+0.000001<0.0);
        b = b && (!(proportion[0]>(sp1.distanceTo(sp2)+0.000001)));
        return b;
    }

    private double crossProduct(double sx1, double sy1, double sx2, double sy2, double cx, double cy){
        // Cross product of (s1 - c) and (s2 - c): positive when c, s1, s2 turn counterclockwise in
        // an X-right, Y-up frame, negative when clockwise, and zero when collinear.
        return (sx1 - cx) * (sy2 - cy) - (sx2 - cx)*(sy1 - cy);
    }

    //二维总长度
    @Override
    public double getMinOffset(){
        // Sums planar distances between consecutive vertices, the 2D length shown in
        // getProperties; fewer than two vertices give zero.
        double l = 0.0;
        for(int i=0;i<size()-1;i++)
        {
            Point3D p1 = (Point3D)getElement(i);
            l += p1.distanceTo(getElement(i+1));
        }
        return l;
    }

    @Override
    public Point3D getPointFor(Point3D target){
        if(elements.size() < 2 || target == null) return null;

        Point3D p = null;
        // When the target projects onto the line, the result deltas lead from the target to its
        // perpendicular foot, so adding them yields that foot with the target's own height.
        tagStakeResult stakeResult = new tagStakeResult();
        if(fillStakeResult(target.getX(),target.getY(),target.getZ(),stakeResult)){
            p = new Point3D();
            p.setX(target.getX() + stakeResult.getDetalN());
            p.setY(target.getY() + stakeResult.getDetalE());
            p.setZ(target.getZ());
            return p;
        }

        // With a single segment, the target is projected onto the infinite line, even past the
        // ends, and the height is interpolated or extrapolated by the along-distance ratio.
        if(elements.size() == 2){
            p = new Point3D();
            Point3D sp1 = (Point3D) elements.get(0);
            Point3D sp2 = (Point3D) elements.get(1);
            double[] np = new double[1];
            double[] nh = new double[1];
            projectOnSegment(sp1, sp2, target, np, nh);

            double ar= Math.PI * sp1.angleTo(sp2) / 180.0;
            p.setX(sp1.getX() + np[0] * Math.cos(ar));
            p.setY(sp1.getY() + np[0] * Math.sin(ar));
            p.setZ(sp1.getZ() + (sp2.getZ()-sp1.getZ()) * np[0] / sp1.distanceTo(sp2));
        } else {
            // Otherwise the nearest stored vertex is returned as the very object in the list, so
            // changing it changes the polyline; the 1e10 start yields null only if every vertex is
            // farther away than that.
            double wd = 10000000000.0;
            int fromNode = -1; //最近顶点序号
            //find the nearest point to target
            for(int i=0;i<elements.size();i++){
                double distance = ((Point3D) elements.get(i)).distanceTo(target);
                if(wd > distance){
                    wd = distance;
                    fromNode = i;
                }
            }

            if(fromNode < 0 || fromNode >= elements.size()) return null;
            p = (Point3D) elements.get(fromNode);
        }
        return p;
    }

    //返回锚点的位置
    @Override
    public Point3D getAnchor(){
        // Only rings and lines of at most two vertices have an anchor; null here makes
        // getProperties omit its center-point rows.
        if(isRingClosed() || elements.size() <= 2)
            return super.getAnchor();
        else return null;
    }

    @Override
    public double distanceTo(Point3D target){
        // Fewer than two vertices, or a null target, give zero rather than an error.
        if(elements.size() < 2 | target == null) return 0.0;

        tagStakeResult stakeResult = new tagStakeResult();
        // The absolute stake offset is either the perpendicular distance to the nearest segment or
        // the distance to an interior vertex.
        if(fillStakeResult(target.getX(),target.getY(),target.getZ(),stakeResult)){
            return Math.abs(stakeResult.getOffset());
        }

        // The fallbacks mirror getPointFor: a single segment uses the perpendicular distance to
        // its infinite line, and longer lines use the distance to the nearest vertex.
        if(elements.size() == 2){
            Point3D sp1 = (Point3D) getElement(0);
            Point3D sp2 = (Point3D) getElement(1);
            double[] n = new double[1];
            double[] h = new double[1];
            projectOnSegment(sp1, sp2, target, n, h);

            return Math.abs(h[0]);
        }else {
            double res = 10000000000.0;
            //find the nearest point to target
            for(int i=0;i<size();i++)
            {
                double d1 = target.distanceTo(getElement(i));
                res = Math.min(d1,res);
            }
            return res;
        }
    }

    @Override
    public EntityType getEntityType(){
        return EntityType.ENTITY_TYPE_CAD_POLYLINE;
    }

    @Override
    public boolean isReady() {
        // Ready as soon as one segment exists, even before markClosed.
        if (hasSegments()) {
            return true;
        }
        return false;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.ELEMENT_TYPE_POINT;
    }

    @Override
    public CadEntity getParent(){
        // Returns itself, so getLinkedPoints can resolve an entity to the polyline whose vertices
        // it tests.
        return this;
    }

    @Override
    public boolean markClosed(){
        // Needs at least two vertices; on success, the entity counts as complete and its bounds
        // are recomputed.
        if(elements.size() < 2) return false;

        closed = true;
        computeBounds();
        return closed;
    }

    @Override
    public byte[] toBytes(){
        int len = elements.size();
        // The layout is a four-byte vertex count followed by X, Y and Z doubles at 24 bytes per
        // vertex, so three vertices take 4 + 72 = 76 bytes; fromBytes reads the same layout.
        byte[] bytes = new byte[len * (3*8) + 4];

        writeInt(len,bytes,0);

        int ptr;
        for(int i=0;i<len;i++){
            ptr = 4 + i * (3*8);
            Point3D p = (Point3D) elements.get(i);
            writeDouble(p.getX(),bytes,ptr + 0);
            writeDouble(p.getY(),bytes,ptr + 8);
            writeDouble(p.getZ(),bytes,ptr + 16);
        }
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes){
        // A buffer of four bytes or fewer is rejected, which includes a zero-vertex buffer; a
        // count larger than the buffer can hold is also rejected.
        if(bytes == null || bytes.length <= 4) return false;
        int count = readInt(bytes,0);
        if(bytes.length < count * (3*8) + 4) return false;

        int ptr;
        // Vertices are appended to any already present rather than replacing them.
        for(int i=0;i<count;i++){
            ptr = 4 + i * (3*8);
            Point3D p = new Point3D();
            p.setX(readDouble(bytes,ptr + 0));
            p.setY(readDouble(bytes,ptr + 8));
            p.setZ(readDouble(bytes,ptr + 16));

            addElement(p);
        }
        // Loaded data counts as finished, and dirty is cleared last so the loaded state is not
        // reported as an edit.
        markClosed();
        dirty = false;
        return true;
    }

    @Override
    public ArrayList<Point3D> getLinkedPoints(CadEntity cadEntity) {
        ArrayList<Point3D> ins = new ArrayList<Point3D>();
        if(elements.size() < 2 || cadEntity == null) return ins;

        // The other entity's parent must be a CadPolylineEntity or the cast throws; a
        // CadLwPolyline is resolved one level further, to its own parent.
        CadPolylineEntity p2d = (CadPolylineEntity) cadEntity.getParent();
        if (p2d != null && p2d instanceof CadLwPolyline) {
            p2d = (CadPolylineEntity) p2d.getParent();
        }

        if (p2d == null || p2d.size() < 2) return ins;

        Point3D p3d;
        // Every segment of this line is tested against every segment of the other, so the cost is
        // the product of their segment counts. A crossing exactly at a shared vertex can be
        // reported once per adjacent segment.
        for (int i = 0; i < size() - 1; ++i) {
            Point3D sp1 = (Point3D) getElement(i);
            Point3D sp2 = (Point3D) getElement(i + 1);

            for (int j = 0; j < p2d.size() - 1; ++j) {
                Point3D cp1 = (Point3D) p2d.getElement(j);
                Point3D cp2 = (Point3D) p2d.getElement(j + 1);

                if (segmentsIntersect(sp1,sp2,cp1.getX(),cp1.getY(),cp2.getX(),cp2.getY())) {
                    // intersectionPoint returns null for nearly parallel segments that still
                    // overlap, and those are skipped.
                    p3d = intersectionPoint(sp1,sp2,cp1,cp2);
                    if(p3d != null) ins.add(p3d);
                }
            }
        }
        return ins;
    }

    //生成平行偏移线
    @Override
    public CadEntity offset(double distance){
        if(elements.size() < 2) return null;

        ArrayList<Point3D> pts = new ArrayList<>();
        // Each segment is shifted sideways by distance, in its direction turned by 90 degrees,
        // producing two points per segment in pts; a negative distance shifts to the other side.
        for(int i=0;i<size()-1;i++){
            Point3D sp1 = (Point3D) getElement(i);
            Point3D sp2 = (Point3D) getElement(i+1);
            double ar = sp1.angleTo(sp2) * Math.PI / 180.0 + Math.PI / 2;

            Point3D p1 = new Point3D();
            p1.setX(sp1.getX() + Math.cos(ar) * distance);
            p1.setY(sp1.getY() + Math.sin(ar) * distance);
            p1.setZ(sp1.getZ());
            pts.add(p1);

            Point3D p2 = new Point3D();
            p2.setX(sp2.getX() + Math.cos(ar) * distance);
            p2.setY(sp2.getY() + Math.sin(ar) * distance);
            p2.setZ(sp2.getZ());
            pts.add(p2);
        }

        // The new vertices are the joints where consecutive shifted segments meet. For an open
        // line A,B,C shifted into A1-B1 and B2-C2, the result is A1, then the crossing of the two,
        // then C2.
        CadPolylineEntity line = new CadPolylineEntity();
        for(int i=0;i<pts.size()-1;i+=2){
            Point3D sp1 = pts.get(i);
            Point3D sp2 = pts.get(i+1);
            Point3D cp1 = null;
            Point3D cp2 = null;
            if(i < pts.size()-3){
                cp1 = pts.get(i+2);
                cp2 = pts.get(i+3);
            }

            if(i == 0){
                // A ring needs at least three segments (six points); its start is the crossing of
                // the first and last shifted segments, so the corner at the closing vertex is
                // joined like the others.
                if(isRingClosed() && pts.size() >= 6){
                    Point3D p = intersectionPoint(sp1,sp2,pts.get(pts.size()-2),pts.get(pts.size()-1));
                    if(p != null) line.addElement(p);
                } else {
                    line.addElement(sp1);
                }
            }

            // On the last segment, a ring is closed by repeating its first new vertex, and an open
            // line ends at the shifted end point.
            if(cp1 == null){
                if(isRingClosed()) line.closeRing();
                else line.addElement(sp2);
            } else {
                // Parallel consecutive segments give no crossing, so no joint is added there.
                Point3D p = intersectionPoint(sp1,sp2,cp1,cp2);
                if(p != null) line.addElement(p);
            }
        }
        // Marks the result finished; with fewer than two vertices it stays incomplete.
        line.markClosed();
        return line;
    }

    //根据桩号获得中桩点
    @Override
    public boolean fillStakeNode(double number, double offset, tagStakeNode stakeNode){
        Point3D sp1,sp2;
        // wd is the running mileage of the current segment's start, beginning at getMaxOffset();
        // stations below that start are rejected.
        double wd = getMaxOffset();

        if(number < getMaxOffset() ||
                elements.size() < 2 || stakeNode == null) return false;

        for(int i=0;i<size()-1;i++)
        {
            sp1 = (Point3D)getElement(i);
            sp2 = (Point3D)getElement(i+1);
            double l = sp1.distanceTo(sp2);
            // The station falls on this segment when it lies between the mileages of the segment's
            // two ends, inclusive.
            if(wd <= number && number <= wd + l)
            {
                //偏角(度)
                double ar = sp1.angleTo(sp2);
                stakeNode.setMileage(number);
                stakeNode.setAzimuth(ar);
                stakeNode.setOffset(offset);
                //转为弧度
                ar = ar * Math.PI / 180.0;

                //中桩点
                double x = sp1.getX() + (number - wd) * Math.cos(ar);
                // The point is placed number - wd along the segment from sp1, then moved offset
                // units along the direction turned by 90 degrees, the same turn offset() uses.
                // Height is linear: on a 10 m segment rising from 100 to 102, a station 2.5 m in
                // gets 100.5.
                double y = sp1.getY() + (number - wd) * Math.sin(ar);
                x = x - offset * Math.sin(ar);
                y = y + offset * Math.cos(ar);
                stakeNode.setNorth(x);
                stakeNode.setEast(y);

                //插值高程
                stakeNode.setHeight(sp1.getZ() + (sp2.getZ() - sp1.getZ())
                        * (number-wd) / l);

                // The name is the station with two decimals, for example 125.50.
                stakeNode.setName(StringFormatter.format("%.2f",number));

                return true;
            }
            wd += sp1.distanceTo(sp2);
        }

        // Past the end, a ring subtracts the end mileage until the station is no longer beyond it,
        // then recurses: with start 0 and 100 m of length, station 250 becomes 150, then 50. An
        // open line is extrapolated instead.
        if(wd < number){
            if(isRingClosed()){
                while(wd < number){
                    number -= wd;
                }
                return fillStakeNode(number,offset,stakeNode);
            } else {
                // Extrapolation starts at the last vertex and uses the last segment's direction
                // and gradient, so the height keeps changing at that same rate.
                sp1 = (Point3D) getElement(size() - 2);
                sp2 = (Point3D) getElement(size() - 1);

                double l = sp1.distanceTo(sp2);
                double ar = sp1.angleTo(sp2);
                //偏角(度)
                stakeNode.setMileage(number);
                stakeNode.setAzimuth(ar);
                stakeNode.setOffset(offset);
                //转为弧度
                ar = ar * Math.PI / 180.0;

                //中桩点
                double x = sp2.getX() + (number - wd) * Math.cos(ar);
                double y = sp2.getY() + (number - wd) * Math.sin(ar);
                x = x - offset * Math.sin(ar);
                y = y + offset * Math.cos(ar);
                stakeNode.setNorth(x);
                stakeNode.setEast(y);

                //插值高程
                stakeNode.setHeight(sp2.getZ() + (sp2.getZ() - sp1.getZ())
                        * (number-wd) / l);

                stakeNode.setName(StringFormatter.format("%.2f",number));

                return true;
            }
        } else {
            // Reached only when no segment matched and the station is not beyond the end.
            return false;
        }
    }

    @Override
    public boolean fillStakeResult(double x, double y, double z, tagStakeResult result){
        Point3D sp1, sp2, sp;
        boolean b;

        if(result == null || elements.size() < 2) return false;
        b = false;

        sp = new Point3D();
        sp.setX(x);
        sp.setY(y);
        sp.setZ(z);

        // The huge offset and index -1 mean no candidate yet; each new candidate must beat the
        // smallest absolute offset found so far.
        result.setOffset(10000000000.0);
        result.setTargetIndex(-1);

        double[] n = new double[1];
        double[] h = new double[1];
        // wd holds the mileage of sp1 in each iteration, starting at getMaxOffset().
        double wd = getMaxOffset();
        for(int i=0;i<size()-1;i++)
        {
            sp1 = (Point3D)getElement(i);
            sp2 = (Point3D)getElement(i+1);

            // A perpendicular candidate counts only when its foot lies on the segment; its mileage
            // is the segment's start plus the along distance.
            if(projectOnSegment(sp1, sp2, sp, n, h)) {
                if(Math.abs(h[0]) < Math.abs(result.getOffset())) {
                    result.setTargetIndex(i);

                    result.setMileage(n[0] + wd);
                    result.setOffset(h[0]);

                    double ar = sp1.angleTo(sp2);
                    double a = ar * Math.PI / 180.0;

                    //垂足
                    double x1 = sp1.getX() + n[0] * Math.cos(a);
                    double y1 = sp1.getY() + n[0] * Math.sin(a);
                    //中间插值高程
                    double z1 = sp1.getZ() + (sp2.getZ()-sp1.getZ())*n[0]/(sp1.distanceTo(sp2));

                    // The deltas lead from the target to the foot, and the distance and azimuth
                    // describe that same vector taken from the origin.
                    result.setDetalN(x1 - sp.getX());
                    result.setDetalE(y1 - sp.getY());
                    result.setDetalH(z1 - sp.getZ());
                    result.setDesignHgt(z1);
                    result.setDistance(GeoUtils.planarDistance(0,0,result.getDetalN(),result.getDetalE()));
                    result.setAzimuth(GeoUtils.azimuth(0,0,result.getDetalN(),result.getDetalE()));

                    b = true;
                }
            }

            // Interior vertices are candidates too, which covers targets in the outer wedge of a
            // bend, where no perpendicular foot lands on either adjacent segment; the first vertex
            // is skipped.
            if(i != 0) {
                h[0] = sp.distanceTo(sp1);
                if(Math.abs(h[0]) < Math.abs(result.getOffset())) {
                    result.setTargetIndex(i);
                    result.setMileage(wd);

                    //辅助函数得到左右标识
                    tagStakeNode sn = new tagStakeNode();
                    // The side is found by placing a point at this vertex's mileage, using the
                    // candidate distance as offset. If the target is farther from that point than
                    // the distance, it lies on the other side and the offset is negated. With
                    // distance 3, a target on the same side is about 0 away, and one on the other
                    // side about 6.
                    if(fillStakeNode(wd,h[0],sn)){
                        double wd1 = Math.sqrt(Math.pow(x - sn.getNorth(),2) + Math.pow(y - sn.getEast(),2));
                        if(wd1 > h[0]){
                            h[0] = -h[0];
                        }
                    }

                    result.setOffset(h[0]);

                    //顶点坐标及高程
                    double x1 = sp1.getX();
                    double y1 = sp1.getY();
                    double z1 = sp1.getZ();

                    result.setDetalN(x1 - sp.getX());
                    result.setDetalE(y1 - sp.getY());
                    result.setDetalH(z1 - sp.getZ());
                    result.setDesignHgt(z1);
                    result.setDistance(GeoUtils.planarDistance(0,0,result.getDetalN(),result.getDetalE()));
                    result.setAzimuth(GeoUtils.azimuth(0,0,result.getDetalN(),result.getDetalE()));
                    b = true;
                }
            }

            wd += sp1.distanceTo(sp2);
        }

        // A match is dropped when the target is nearer the first or last vertex than to the chosen
        // candidate, so targets beyond the ends are not treated as on the line.
        if(b){
            double wd1 = sp.distanceTo(getElement(0));
            if(wd1 < Math.abs(result.getOffset())){
                b = false;
            }
            wd1 = sp.distanceTo(getElement(size()-1));
            if(wd1 < Math.abs(result.getOffset())){
                b = false;
            }
        }

        return b;
    }

    @Override
    public void invert(){
        int len = elements.size();

        CadElement3 ce;
        // Swaps pairs from both ends toward the middle, reversing the vertex order in place; for
        // an odd count the middle vertex stays put.
        for(int i=0;i<len / 2;i++){
            ce = elements.get(i);
            elements.set(i,elements.get(len - 1 - i));
            elements.set(len - 1 - i,ce);
        }
    }

    @Override
    public String getDescription(Context context){
        // Prompt for the next vertex to pick: the first-point text while the list is empty, and
        // the next-point text afterwards.
        if(elements.size() != 0){
            return context.getString(R.string.cad_element_type_next_point);
        } else {
            return context.getString(R.string.cad_element_type_first_point);
        }
    }

    @Override
    public int getIconResId(){
        return R.drawable.icon_cad_polyline;
    }

    @Override
    public boolean isLabel(){
        return false;
    }

    @Override
    public ArrayList<CodeEntry> getProperties() {
        ArrayList<CodeEntry> entries = new ArrayList<>();
        // Nothing is listed until markClosed has finished the entity.
        if (!isComplete()) return entries;

        // Lengths and coordinates are converted from meters into the configured length unit.
        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        CodeEntry entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_cad_is_closed);
        entry.code = AppUtils.getStringById(isRingClosed() ? R.string.label_line_close : R.string.label_line_open);
        entries.add(entry);

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_total_length_2d);
        entry.code = StringFormatter.format(
                unit.fromMeters(getMinOffset()),4)
                + unit.getLengthUnitLabel();
        entries.add(entry);

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_total_length_3d);
        entry.code = StringFormatter.format(unit.fromMeters(get3DLength()),4)
                + unit.getLengthUnitLabel();
        entries.add(entry);

        if (isRingClosed()) {
            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_area); //面积

            // getArea returns square meters, which are converted to the configured area unit.
            double meters = getArea();
            entry.code = StringFormatter.format("%.4f%s",unit.convertArea(meters),unit.getAreaUnitLabel());
            if(AppUtils.isLegacyLanguage()){
                // The extra figure is in mu, at 0.0015 mu per square meter.
                entry.code += StringFormatter.format("(%.6f亩)",(meters *0.0015)); //亩
            }
            entries.add(entry);
        }

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_vertexes); //节点
        entry.code = String.valueOf(size());
        entries.add(entry);

        // The center-point block appears only when getAnchor returns a point; its header row has a
        // name but no code.
        Point3D cadPoint = getAnchor();
        if(cadPoint != null){
            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.cad_element_type_center_point); //中心点
            entries.add(entry);

            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_north); //北坐标
            entry.code = StringFormatter.format(unit.fromMeters(cadPoint.getX()));
            entries.add(entry);

            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_east); //东坐标
            entry.code = StringFormatter.format(unit.fromMeters(cadPoint.getY()));
            entries.add(entry);

            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_elevation); //高程
            entry.code = StringFormatter.format(unit.fromMeters(cadPoint.getZ()));
            entries.add(entry);
        }

        return entries;
    }

    //内部用的构造函数
    public CadPolylineEntity(){
    }

    public CadPolylineEntity(CDxfPolyline polyline){

        // The DXF node values DN, DE and Dh map to X, Y and Z.
        color = polyline.getColor();

        for(int i=0;i<polyline.size();i++)
        {
            tagDxfNode n = polyline.get(i);
            Point3D p = new Point3D();
            p.setX(n.getDN());
            p.setY(n.getDE());
            p.setZ(n.getDh());
            addElement(p);
        }

        // A closed DXF polyline gets its closing vertex through closeRing; every import is then
        // marked finished.
        if(polyline.isClosed()) closeRing();

        markClosed();
    }

    @Override
    public Point3D pickAt(double x1, double x2, double y1, double y2){
        // Returns the first vertex strictly inside the open box from x1 to x2 and y1 to y2, as the
        // stored object, or null if none is inside.
        for(int i=0;i<size();i++){
            Point3D p = (Point3D) getElement(i);
            if(p.getX() > x1 && p.getX() < x2 &&
                    p.getY() > y1 && p.getY() < y2){
                return p;
            }
        }
        return null;
    }

    @Override
    protected void updateBounds(){
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform st, Paint paint, Point3D p){
        // After the polyline is drawn, a rubber-band segment runs from the last vertex to p when p
        // is given; the superclass call then receives null instead of p.
        drawElement(canvas,st,paint);

        if(elements.size() > 0 && p!=null){
            Point3D cp = (Point3D)elements.get(elements.size()-1);
            double[] ds = new double[4];
            ds[0] = cp.getX();
            ds[1] = cp.getY();
            ds[2] = p.getX();
            ds[3] = p.getY();
            float[] pts = st.toScreen(ds);
            canvas.drawLines(pts, paint);
        }

        super.drawHighlights(canvas,st,paint,null);
    }

    @Override
    public void drawBoxed(Canvas canvas, ScreenTransform st, Paint brush){
        if(elements.size() < 2) return;

        double[] ss = new double[size()*2];
        for(int i=0;i<size();i++)
        {
            Point3D sp = (Point3D) getElement(i);
            ss[2*i] = sp.getX();
            ss[2*i+1] = sp.getY();
        }
        float[] ds = st.toScreen(ss);
        //绘制角点
        brush.setStrokeWidth(brush.getStrokeWidth() * 2);
        canvas.drawPoints(ds,brush);
        brush.setStrokeWidth(brush.getStrokeWidth() / 2);

        // Canvas.drawLines takes independent point pairs, so n points are expanded to
        // p0,p1,p1,p2,... using 4n - 4 floats. Three points (6 floats) give p0,p1,p1,p2 (8
        // floats). A single segment is drawn directly.
        if(ds.length == 4){
            canvas.drawLines(ds,brush);
        } else {
            float[] f2s = new float[ds.length * 2 - 4];
            for(int i=0;i<4;i++){
                f2s[i] = ds[i];
            }
            float[] f2 = new float[4];
            for(int i=2; i < ds.length-3; i+=2){
                f2s[i*2 + 0] = ds[i];
                f2s[i*2 + 1] = ds[i+1];
                f2s[i*2 + 2] = ds[i+2];
                f2s[i*2 + 3] = ds[i+3];
                f2[0] = f2s[i*2 + 0];
                f2[1] = f2s[i*2 + 1];
                f2[2] = f2s[i*2 + 2];
                f2[3] = f2s[i*2 + 3];
            }
            canvas.drawLines(f2s,brush);
        }
        // Labels need fill style and a thin stroke; both settings are restored afterwards.
        Paint.Style type = brush.getStyle();
        brush.setStyle(Paint.Style.FILL);
        float fs = brush.getStrokeWidth();
        brush.setStrokeWidth(1.0f);
        //绘制序号
        int len = size();
        // A ring's closing vertex repeats the first, so it gets no number of its own; labels start
        // at 1 and sit 3 pixels right of each vertex.
        if(isRingClosed()) len--;
        for(int i=0;i<len;i++){
            String s = "" + (i+1);
            canvas.drawText(s, ds[i*2] + 3.0f, ds[i*2 + 1], brush);
        }
        brush.setStyle(type);
        brush.setStrokeWidth(fs);
    }

    @Override
    public void drawText(Canvas canvas, ScreenTransform transform, Paint paint, boolean selected){
        if(elements.size() < 2) return;

        int clr = Color.BLACK;
        // The entity color applies only when it is set and the entity is not selected. A color
        // equal to the display background is swapped for the toggled background color so the line
        // stays visible, and the paint's previous color is restored at the end.
        if(color != 0 && !selected){
            clr = paint.getColor();
            if(color == SystemConfig.getInstance().getDisplayBackgroundColor()){
                paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
            } else {
                paint.setColor(color);
            }
        }

        int count = size();
        // The coordinate array is reused across calls while the vertex count stays the same.
        if(coords == null || coords.length != count * 2){
            coords = new double[count * 2];
        }
        for(int i=0;i<count;i++){
            Point3D sp = (Point3D)getElement(i);
            coords[2*i + 0] = sp.getX();
            coords[2*i + 1] = sp.getY();
        }
        ScreenTransform.TransformedBuffer ds = transform.transformBuffer(coords);
        // ds.count serves as the number of valid floats, like ds.length in drawBoxed; four floats
        // make one segment, drawn from the start of the buffer.
        if(ds.count == 4){
            canvas.drawLines(ds.points,0,4,paint);
        } else {
            // Same expansion as in drawBoxed: for count 8 (four points), the buffer holds 12
            // floats, p0,p1,p1,p2,p2,p3.
            int len = ds.count * 2 - 4;
            if(drawBuffer == null || drawBuffer.length != len){
                drawBuffer = new float[len];
            }
            for(int i=0;i<4;i++){
                drawBuffer[i] = ds.points[i];
            }
            for(int i=2; i < ds.count-3;i+=2){
                drawBuffer[i*2 + 0] = ds.points[i];
                drawBuffer[i*2 + 1] = ds.points[i+1];
                drawBuffer[i*2 + 2] = ds.points[i+2];
                drawBuffer[i*2 + 3] = ds.points[i+3];
            }
            canvas.drawLines(drawBuffer,paint);
        }

        if(color != 0 && !selected){
            paint.setColor(clr);
        }
    }

}
