/*
 * Each Block subclass lists its values in fields() and reads them back in the same order in
 * read(Tokens). text() writes that list as one line and decode() parses it. copy() is a
 * field-by-field clone, overridden by Parameter and TiltSensor, whose members are themselves
 * blocks, so their copies share no mutable parts. Parameter spans one line per block, and
 * ControlCalculate and ConvertEngine copy Parameters in and out, never sharing them.
 */
package com.pellatec.coordconvert;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The objects that the SWIG wrappers of this package stand for (the native side of
 * coordconvertlibJNI). Each block has one text form, fields joined by ',', used by Decode and
 * GetString and by the parameter files; strings are URL-encoded so that they never hold a ','.
 * Angles are in degrees, lengths in metres.
 */
final class CoordData {
    private CoordData() {
    }

    /** A struct that copies by value and has a one-line text form. */
    abstract static class Block implements Cloneable {
        /**
         * The order here must match read exactly; text and decode depend on it.
         */
        abstract Object[] fields();

        abstract void read(Tokens t);

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Object o : fields()) {
                if (sb.length() > 0) sb.append(',');
                // Booleans are written as 1 or 0; Tokens.b reads any nonzero integer as true.
                if (o instanceof Boolean) sb.append((Boolean) o ? 1 : 0);
                else if (o instanceof String) sb.append(encode((String) o));
                else sb.append(o);
            }
            return sb.toString();
        }

        /** Reads the text form; false, with the block unchanged, when it does not parse. */
        boolean decode(String s) {
            // Trial parse on a copy. read assigns field by field, so a failure midway would leave
            // this block half written; only once the copy parses is this block read.
            Block b = copy();
            try {
                b.read(new Tokens(s));
            } catch (RuntimeException e) {
                return false;
            }
            read(new Tokens(s));
            return true;
        }

        @SuppressWarnings("unchecked")
        <T extends Block> T copy() {
            try {
                // A plain clone shares object fields. That suits primitives and strings, and
                // subclasses holding blocks override copy.
                return (T) clone();
            } catch (CloneNotSupportedException e) {
                // Cannot happen, because Block implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }

    static final class Tokens {
        private final String[] parts;
        private int i;

        Tokens(String s) {
            // Limit -1 keeps trailing empty fields, so an empty last string still counts as a
            // token; trim drops surrounding whitespace such as a line end.
            parts = s.trim().split(",", -1);
        }

        double d() {
            // Each read advances the shared cursor, so tokens are consumed strictly in order.
            return Double.parseDouble(parts[i++].trim());
        }

        int i() {
            return Integer.parseInt(parts[i++].trim());
        }

        boolean b() {
            return i() != 0;
        }

        String s() {
            // Strings are not trimmed: the encoder turns spaces into '+', so a raw field holds no
            // spaces of its own.
            return decodeText(parts[i++]);
        }
    }

    static String encode(String s) {
        try {
            // A null string is written as empty and reads back as "".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    static String decodeText(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    static final class Xyz extends Block {
        double x, y, z;

        Xyz(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        Object[] fields() {
            return new Object[]{x, y, z};
        }

        void read(Tokens t) {
            x = t.d();
            y = t.d();
            z = t.d();
        }
    }

    /** Latitude, longitude (degrees) and ellipsoidal height. */
    static final class Blh extends Block {
        double lat, lon, h;

        Blh(double lat, double lon, double h) {
            this.lat = lat;
            this.lon = lon;
            this.h = h;
        }

        Object[] fields() {
            return new Object[]{lat, lon, h};
        }

        void read(Tokens t) {
            lat = t.d();
            lon = t.d();
            h = t.d();
        }
    }

    static final class Ellipsoid extends Block {
        String name = "WGS-84";
        double a = 6378137.0;
        /** Inverse flattening. */
        double invF = 298.257223563;

        Object[] fields() {
            return new Object[]{name, a, invF};
        }

        void read(Tokens t) {
            name = t.s();
            a = t.d();
            invF = t.d();
        }
    }

    /** Map projection; tx is the false northing and ty the false easting. */
    static final class Projection extends Block {
        /**
         * The default is a Gauss projection with 500000 in ty and scale 1.
         */
        int type = CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue();
        double centralMeridian, tx, ty = 500000.0, k = 1.0, height, refLat, parallel1, parallel2, azimuth, gridAngle;
        boolean south;

        Object[] fields() {
            return new Object[]{type, centralMeridian, tx, ty, k, height, refLat, parallel1, parallel2, azimuth, gridAngle, south};
        }

        void read(Tokens t) {
            type = t.i();
            centralMeridian = t.d();
            tx = t.d();
            ty = t.d();
            k = t.d();
            height = t.d();
            refLat = t.d();
            parallel1 = t.d();
            parallel2 = t.d();
            azimuth = t.d();
            gridAngle = t.d();
            south = t.b();
        }
    }

    /** Rotations in degrees, k a plain factor (1 + k scales); x0..z0 the rotation centre. */
    static final class Seven extends Block {
        boolean use;
        int mode;
        double dx, dy, dz, rx, ry, rz, k, x0, y0, z0;

        Object[] fields() {
            return new Object[]{use, mode, dx, dy, dz, rx, ry, rz, k, x0, y0, z0};
        }

        void read(Tokens t) {
            use = t.b();
            mode = t.i();
            dx = t.d();
            dy = t.d();
            dz = t.d();
            rx = t.d();
            ry = t.d();
            rz = t.d();
            k = t.d();
            x0 = t.d();
            y0 = t.d();
            z0 = t.d();
        }
    }

    /** Plane similarity about (orgx, orgy): rotation ca in degrees, scale ck a factor near 1. */
    static final class Four extends Block {
        boolean use;
        double cx, cy, ca, ck = 1.0, orgx, orgy;

        Object[] fields() {
            return new Object[]{use, cx, cy, ca, ck, orgx, orgy};
        }

        void read(Tokens t) {
            use = t.b();
            cx = t.d();
            cy = t.d();
            ca = t.d();
            ck = t.d();
            orgx = t.d();
            orgy = t.d();
        }
    }

    /** dh = a0 + a1 dx + a2 dy + a3 dx^2 + a4 dy^2 + a5 dx dy, with dx = x - x0, dy = y - y0. */
    static final class HeightFit extends Block {
        boolean use;
        double a0, a1, a2, a3, a4, a5, x0, y0;

        Object[] fields() {
            return new Object[]{use, a0, a1, a2, a3, a4, a5, x0, y0};
        }

        void read(Tokens t) {
            use = t.b();
            a0 = t.d();
            a1 = t.d();
            a2 = t.d();
            a3 = t.d();
            a4 = t.d();
            a5 = t.d();
            x0 = t.d();
            y0 = t.d();
        }
    }

    /** dh = ddH + northSlope (x - orgx) + eastSlope (y - orgy). */
    static final class Vertical extends Block {
        boolean use;
        int mode;
        double ddH, northSlope, eastSlope, orgx, orgy;

        Object[] fields() {
            return new Object[]{use, mode, ddH, northSlope, eastSlope, orgx, orgy};
        }

        void read(Tokens t) {
            use = t.b();
            mode = t.i();
            ddH = t.d();
            northSlope = t.d();
            eastSlope = t.d();
            orgx = t.d();
            orgy = t.d();
        }
    }

    static final class Correct extends Block {
        boolean use;
        double dx, dy, dh;

        Object[] fields() {
            return new Object[]{use, dx, dy, dh};
        }

        void read(Tokens t) {
            use = t.b();
            dx = t.d();
            dy = t.d();
            dh = t.d();
        }
    }

    /** Geoid file and its interpolation (0 bilinear, 1 biquadratic, 2 spline); the offsets are
     *  the mean residuals an RTCM 1023 (degrees) or 1024 (northing/easting, metres) message brought. */
    static final class Geoid extends Block {
        boolean use;
        int mode;
        String file = "";
        double latOffset, lonOffset, hOffset;

        Object[] fields() {
            return new Object[]{use, mode, file, latOffset, lonOffset, hOffset};
        }

        void read(Tokens t) {
            use = t.b();
            mode = t.i();
            file = t.s();
            latOffset = t.d();
            lonOffset = t.d();
            hOffset = t.d();
        }
    }

    static final class Grid extends Block {
        boolean use;
        String file = "";

        Object[] fields() {
            return new Object[]{use, file};
        }

        void read(Tokens t) {
            use = t.b();
            file = t.s();
        }
    }

    static final class Itrf extends Block {
        boolean use, inputVelocity;
        int type;
        double srcEph = 2000.0, vx, vy, vz;

        Object[] fields() {
            return new Object[]{use, type, srcEph, inputVelocity, vx, vy, vz};
        }

        void read(Tokens t) {
            use = t.b();
            type = t.i();
            srcEph = t.d();
            inputVelocity = t.b();
            vx = t.d();
            vy = t.d();
            vz = t.d();
        }
    }

    /** A whole coordinate system; its blocks are members, copied in and out by value. */
    static final class Parameter extends Block {
        String name = "Default";
        Ellipsoid ellipsoid = new Ellipsoid();
        Projection projection = new Projection();
        Seven seven = new Seven();
        Four four = new Four();
        HeightFit heightFit = new HeightFit();
        Vertical vertical = new Vertical();
        Correct correct = new Correct();
        Geoid geoid = new Geoid();
        Grid grid = new Grid();
        Itrf itrf = new Itrf();

        /**
         * The order here fixes the line order of text and decode; each call returns a new array of
         * the live member blocks.
         */
        Block[] blocks() {
            return new Block[]{ellipsoid, projection, seven, four, heightFit, vertical, correct, geoid, grid, itrf};
        }

        Object[] fields() {
            // The Parameter itself carries only its name, which forms the header line.
            return new Object[]{name};
        }

        void read(Tokens t) {
            name = t.s();
        }

        /** One line a block, the name first. */
        @Override
        String text() {
            StringBuilder sb = new StringBuilder(super.text());
            for (Block b : blocks()) sb.append('\n').append(b.text());
            return sb.toString();
        }

        @Override
        boolean decode(String s) {
            // split drops trailing empty lines. The text of a Parameter has exactly eleven lines,
            // the name and ten blocks, and any other count is refused.
            String[] lines = s.split("\n");
            // Everything is parsed into a scratch Parameter first, so a bad line leaves this one
            // unchanged.
            Parameter p = new Parameter();
            Block[] target = p.blocks();
            if (lines.length != target.length + 1 || !p.header(lines[0])) return false;
            for (int i = 0; i < target.length; i++) {
                if (!target[i].decode(lines[i + 1])) return false;
            }
            set(p);
            return true;
        }

        private boolean header(String line) {
            // Block.decode calls copy, which here is the full Parameter copy, and then reads only
            // the name.
            return super.decode(line);
        }

        /** Copies the values of p into this parameter's own blocks, which keep their identity. */
        void set(Parameter p) {
            name = p.name;
            Block[] mine = blocks(), theirs = p.blocks();
            // Each block is copied by writing its text and decoding it into the matching member,
            // which works because text and decode are exact inverses.
            for (int i = 0; i < mine.length; i++) mine[i].decode(theirs[i].text());
        }

        @Override
        @SuppressWarnings("unchecked")
        <T extends Block> T copy() {
            // A deep copy: a new Parameter with its own fresh blocks, filled by value from this
            // one.
            Parameter p = new Parameter();
            p.set(this);
            return (T) p;
        }
    }

    /** Settings of the control point calculation (ConvertSettings). */
    static final class CalcPar extends Block {
        /**
         * As ControlCalculate reads them: convertMode 2 skips the four parameters, sevenMode 1
         * fits about a centre, a nonzero fourMode fits about the origin, and heightMode chooses
         * the height fit 0 to 4.
         */
        int convertMode, sevenMode, fourMode, heightMode;
        double limitH = 0.1, limitV = 0.1;

        Object[] fields() {
            return new Object[]{convertMode, sevenMode, fourMode, heightMode, limitH, limitV};
        }

        void read(Tokens t) {
            convertMode = t.i();
            sevenMode = t.i();
            fourMode = t.i();
            heightMode = t.i();
            limitH = t.d();
            limitV = t.d();
        }
    }

    /** One control point: known local x, y, h and source B, L, H, with its residuals. */
    static final class ControlPoint extends Block {
        String knownName = "", sourceName = "";
        double knownX, knownY, knownH, sourceB, sourceL, sourceH, residualPlane, residualHeight;
        /**
         * New points take part in both the plane and the height fits by default.
         */
        boolean usePlane = true, useHeight = true;

        Object[] fields() {
            return new Object[]{knownName, sourceName, knownX, knownY, knownH, sourceB, sourceL, sourceH,
                    residualPlane, residualHeight, usePlane, useHeight};
        }

        void read(Tokens t) {
            knownName = t.s();
            sourceName = t.s();
            knownX = t.d();
            knownY = t.d();
            knownH = t.d();
            sourceB = t.d();
            sourceL = t.d();
            sourceH = t.d();
            residualPlane = t.d();
            residualHeight = t.d();
            usePlane = t.b();
            useHeight = t.b();
        }
    }

    static final class TiltState extends Block {
        int state;
        double rms, hdop, vdop, radius, diffRadius;

        Object[] fields() {
            return new Object[]{state, rms, hdop, vdop, radius, diffRadius};
        }

        void read(Tokens t) {
            state = t.i();
            rms = t.d();
            hdop = t.d();
            vdop = t.d();
            radius = t.d();
            diffRadius = t.d();
        }
    }

    /** One antenna position of a tilted pole. */
    static final class TiltSensor extends Block {
        String name = "";
        Blh blh = new Blh(0, 0, 0);
        Xyz xyh = new Xyz(0, 0, 0);

        Object[] fields() {
            // The nested position blocks are flattened into one line of seven values, the name
            // first.
            return new Object[]{name, blh.lat, blh.lon, blh.h, xyh.x, xyh.y, xyh.z};
        }

        void read(Tokens t) {
            name = t.s();
            // Java evaluates arguments left to right, so the tokens fill lat, lon, h and then x,
            // y, z in order; new objects replace the old ones rather than being written into.
            blh = new Blh(t.d(), t.d(), t.d());
            xyh = new Xyz(t.d(), t.d(), t.d());
        }

        @Override
        @SuppressWarnings("unchecked")
        <T extends Block> T copy() {
            // A plain clone would share blh and xyh with this sensor, so both are copied.
            TiltSensor s = new TiltSensor();
            s.name = name;
            s.blh = blh.copy();
            s.xyh = xyh.copy();
            return (T) s;
        }
    }

    /** Input of the ITRF conversion: a position (degrees, metres) observed on a date. */
    static final class ItrfIn extends Block {
        double b, l, h, convertEpoch, vx, vy, vz;
        int type, year, month, day;
        boolean inputVelocity;

        Object[] fields() {
            // The order here is not declaration order: type and convertEpoch sit between h and the
            // date, and read follows this order.
            return new Object[]{b, l, h, type, convertEpoch, year, month, day, inputVelocity, vx, vy, vz};
        }

        void read(Tokens t) {
            b = t.d();
            l = t.d();
            h = t.d();
            type = t.i();
            convertEpoch = t.d();
            year = t.i();
            month = t.i();
            day = t.i();
            inputVelocity = t.b();
            vx = t.d();
            vy = t.d();
            vz = t.d();
        }
    }
}
