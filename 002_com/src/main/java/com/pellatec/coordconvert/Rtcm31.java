/*
 * Turns two byte streams into parameter updates on one conversion engine. process appends incoming
 * bytes to the buffer of their stream, scans for frames, checks each one's CRC, passes each valid
 * body to decode, and keeps the unconsumed tail for the next call. decode reads bit fields through
 * bits and sbits, scales them, and stores the new seven-parameter, geoid and projection values in
 * engine.par; messages 1021/1022 also set engine.source. clear resets the engine, the geoid flag
 * and both buffers.
 */
package com.pellatec.coordconvert;

import java.io.ByteArrayOutputStream;

/**
 * The native side of CRtcm31Convert: frames RTCM 3 data (0xD3, 10-bit length, CRC-24Q), decodes
 * the RTCM 3.1 transformation messages 1021 to 1027 into the parameter blocks, and converts with
 * them. Blocks set by the caller and blocks received from the stream are the same blocks.
 */
final class Rtcm31 {
    final ConvertEngine engine = new ConvertEngine();
    boolean inputGeoid;
    String password = "";
    /**
     * Each input has its own buffer, so partial frames from the two sources never interleave.
     * Between calls a buffer holds only the bytes not yet consumed.
     */
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream(), rtk = new ByteArrayOutputStream();

    void clear() {
        engine.initialize();
        inputGeoid = false;
        stream.reset();
        rtk.reset();
    }

    void process(byte[] data, int len, boolean fromRtk) {
        ByteArrayOutputStream buf = fromRtk ? rtk : stream;
        // A len larger than the array is cut to data.length.
        buf.write(data, 0, Math.min(len, data.length));
        byte[] b = buf.toByteArray();
        int i = 0;
        while (i < b.length) {
            if ((b[i] & 0xff) != 0xD3) {
                i++;
                continue;
            }
            // The three header bytes are needed to read the length. Without them the scan stops
            // and keeps this 0xD3 and everything after it for the next call.
            if (i + 3 > b.length) break;
            // The length is the low 2 bits of byte 1 followed by all of byte 2. For example, 0x01
            // 0x2C gives 256 + 44 = 300 body bytes.
            int n = ((b[i + 1] & 0x03) << 8) | (b[i + 2] & 0xff);
            // A whole frame is 3 header bytes, n body bytes and 3 CRC bytes.
            if (i + n + 6 > b.length) break;
            // The CRC covers the header and the body. On a mismatch only this 0xD3 is skipped, so
            // a real preamble inside a false frame is still found.
            if (crc24q(b, i, n + 3) == (int) bits(b, (i + n + 3) * 8, 24)) {
                decode(b, (i + 3) * 8);
                i += n + 6;
            } else {
                i++;
            }
        }
        // Keeps b from i onward, which is an incomplete frame or nothing once every byte has been
        // scanned.
        buf.reset();
        buf.write(b, i, b.length - i);
    }

    /**
     * Bitwise CRC-24Q. Each byte enters at bits 16-23, and whenever a shift sets bit 24 the
     * generator is XORed in, which keeps the register at 24 bits.
     */
    static int crc24q(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xff) << 16;
            for (int k = 0; k < 8; k++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
            }
        }
        return crc & 0xFFFFFF;
    }

    /**
     * Reads len bits MSB-first from absolute bit pos, with len up to 64. For example, pos 12 and
     * len 12 give the low nibble of byte 1 followed by byte 2.
     */
    static long bits(byte[] b, int pos, int len) {
        long v = 0;
        for (int i = pos; i < pos + len; i++) v = (v << 1) | ((b[i / 8] >> (7 - i % 8)) & 1);
        return v;
    }

    /**
     * Two's complement: when the top bit of the field is set, 2^len is subtracted. For example, 3
     * bits 111 give 7 - 8 = -1.
     */
    static long sbits(byte[] b, int pos, int len) {
        long v = bits(b, pos, len);
        return (v & (1L << (len - 1))) != 0 ? v - (1L << len) : v;
    }

    private static final double DEG = 1.1e-8, ARCSEC = 1.0 / 3600;

    /** Decodes one message body starting at bit p. */
    private void decode(byte[] b, int p) {
        // p is an absolute bit offset into b, and the 12-bit message number comes first.
        int type = (int) bits(b, p, 12);
        p += 12;
        CoordData.Parameter par = engine.par;
        if (type == 1021 || type == 1022) {
            // Each of these two lines skips a 5-bit count followed by that many 8-bit characters.
            p += 5 + 8 * (int) bits(b, p, 5);
            p += 5 + 8 * (int) bits(b, p, 5);
            p += 8 + 10 + 5 + 4 + 2 + 19 + 20 + 14 + 14;
            CoordData.Seven s = new CoordData.Seven();
            s.use = true;
            s.mode = type == 1022 ? 1 : 0;
            s.dx = sbits(b, p, 23) * 0.001;
            s.dy = sbits(b, p + 23, 23) * 0.001;
            s.dz = sbits(b, p + 46, 23) * 0.001;
            s.rx = sbits(b, p + 69, 32) * 0.00002 * ARCSEC;
            s.ry = sbits(b, p + 101, 32) * 0.00002 * ARCSEC;
            s.rz = sbits(b, p + 133, 32) * 0.00002 * ARCSEC;
            s.k = sbits(b, p + 165, 25) * 0.00001e-6;
            p += 190;
            if (type == 1022) {
                s.x0 = sbits(b, p, 35) * 0.001;
                s.y0 = sbits(b, p + 35, 35) * 0.001;
                s.z0 = sbits(b, p + 70, 35) * 0.001;
                p += 105;
            }
            // Each semi-axis is sent in mm above a fixed base. For example, a raw value of 8137000
            // gives 6378137 m, and with b = 6356752.314 m, invF = a/(a-b) ≈ 298.257.
            double as = 6370000 + bits(b, p, 24) * 0.001, bs = 6350000 + bits(b, p + 24, 25) * 0.001;
            double at = 6370000 + bits(b, p + 49, 24) * 0.001, bt = 6350000 + bits(b, p + 73, 25) * 0.001;
            engine.source.name = "RTCM source";
            engine.source.a = as;
            engine.source.invF = as / (as - bs);
            par.ellipsoid.name = "RTCM target";
            par.ellipsoid.a = at;
            par.ellipsoid.invF = at / (at - bt);
            // Replaces the whole block object, so anything that refers to the previous block keeps
            // its old values.
            par.seven = s;
        } else if (type == 1023 || type == 1024) {
            // mean residuals only: the 16 grid residuals refine them within the grid
            p += 8 + 1 + 1 + (type == 1023 ? 21 + 22 + 12 + 12 : 25 + 26 + 12 + 12);
            par.geoid.use = true;
            // 1023: latitude/longitude offsets, 8 bits of 0.001"; 1024: northing/easting offsets, 10 bits of 0.01 m
            int w = type == 1023 ? 8 : 10;
            double scale = type == 1023 ? 0.001 * ARCSEC : 0.01;
            par.geoid.latOffset = sbits(b, p, w) * scale;
            par.geoid.lonOffset = sbits(b, p + w, w) * scale;
            par.geoid.hOffset = sbits(b, p + 2 * w, 15) * 0.01;
            // The flag stays true until clear, even after later messages of other types.
            inputGeoid = true;
        } else if (type >= 1025 && type <= 1027) {
            p += 8;
            int kind = (int) bits(b, p, 6);
            p += 6;
            CoordData.Projection pr = new CoordData.Projection();
            // Message 1027 has one extra bit at this point, and it is skipped.
            if (type == 1027) p += 1;
            pr.refLat = sbits(b, p, 34) * DEG;
            pr.centralMeridian = sbits(b, p + 34, 35) * DEG;
            p += 69;
            if (type == 1025) {
                // The scale factor is an offset above 0.993 in units of 1e-11. For example, a raw
                // value of 700000000 gives 1.000.
                pr.k = 0.993 + bits(b, p, 30) * 1e-11;
                pr.ty = bits(b, p + 30, 36) * 0.001;
                pr.tx = sbits(b, p + 66, 35) * 0.001;
            } else if (type == 1026) {
                pr.parallel1 = sbits(b, p, 34) * DEG;
                pr.parallel2 = sbits(b, p + 34, 34) * DEG;
                pr.ty = bits(b, p + 68, 36) * 0.001;
                pr.tx = sbits(b, p + 104, 35) * 0.001;
            } else {
                pr.azimuth = bits(b, p, 35) * DEG;
                // The grid angle is stored as the azimuth plus a signed difference.
                pr.gridAngle = pr.azimuth + sbits(b, p + 35, 26) * DEG;
                pr.k = 0.993 + bits(b, p + 61, 30) * 1e-11;
                pr.ty = bits(b, p + 91, 36) * 0.001;
                pr.tx = sbits(b, p + 127, 35) * 0.001;
            }
            // Messages 1026 and 1027 fix the type; for 1025 the 6-bit kind decides it.
            pr.type = projectType(type, kind).swigValue();
            pr.south = kind == 2;
            par.projection = pr;
        }
    }

    /** RTCM projection types: 1 TM, 2 TM south, 3/5 LCC 1SP, 4 LCC 2SP, 6 Cassini, 7 OM,
     *  8/10 oblique (double) stereographic, 9 polar stereographic. */
    private static CoordinateSystem_ProjectType projectType(int message, int kind) {
        if (message == 1026) return CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP;
        if (message == 1027) return CoordinateSystem_ProjectType.PRJ_OMERC;
        switch (kind) {
            case 2:
                return CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH;
            case 3:
            case 5:
                return CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP;
            case 6:
                return CoordinateSystem_ProjectType.PRJ_CASSINI;
            case 8:
            case 10:
                return CoordinateSystem_ProjectType.PRJ_STEREA;
            case 9:
                return CoordinateSystem_ProjectType.PRJ_STERE;
            default:
                return CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR;
        }
    }
}
