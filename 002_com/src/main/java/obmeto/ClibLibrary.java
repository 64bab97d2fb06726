/*
 * Exposes coordinate conversions over handle-based parameter structs: projection between
 * latitude/longitude and grid coordinates, latitude/longitude/height to geocentric and back,
 * seven-parameter Bursa transforms and their least-squares fit, four-parameter plane transforms
 * and height corrections. Each public wrapper hands any struct's handle and one-element arrays to
 * a private routine, which reads the struct's fields by name through StructStore and does the
 * maths with Geodesy and MapProjection. Only the seven-parameter fit writes back into a struct.
 * The height routines add to the value already in the holder, so callers must load it first.
 */
package obmeto;

import ZHD.Coordlib.types.ProjectionType;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.Geodesy;
import com.pellatec.coordconvert.MapProjection;

// Each wrapper passes holder values to native code through one-element arrays and copies the results back.
public class ClibLibrary {
   /**
    * The argument named count reaches BLtoxy as the ProjectionType code, h as the semi-major axis
    * and scale as the flattening or inverse flattening.
    */
   public static void applyBLtoxy(int count, double b, double l, IEStruct$ZHDProjPars projPars, double h, double scale, DoubleHolder x, DoubleHolder y, DoubleHolder z, boolean firstFlag, boolean secondFlag) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      double[] zValue = new double[]{z.value};
      BLtoxy(count, b, l, projPars.getHandle(), h, scale, xValue, yValue, zValue, firstFlag, secondFlag);
      x.value = xValue[0];
      y.value = yValue[0];
      z.value = zValue[0];
   }

   /**
    * Latitude b and longitude l go in as radians; the holders get the geocentric X, Y, Z,
    * overwriting what they held.
    */
   public static void applyBtoX(double b, double l, double h, double majorAxis, double flattening, DoubleHolder x, DoubleHolder y, DoubleHolder z) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      double[] zValue = new double[]{z.value};
      BtoX(b, l, h, majorAxis, flattening, xValue, yValue, zValue);
      x.value = xValue[0];
      y.value = yValue[0];
      z.value = zValue[0];
   }

   /**
    * Pairs sourcePoints[i] with targetPoints[i] for each i below count, so both arrays need at
    * least count entries; on success the fitted parameters are stored in sevenPar, and on failure
    * false is returned with sevenPar left unwritten.
    */
   public static boolean computeSevenPar(int count, IEStruct$ZHDPT[] sourcePoints, IEStruct$ZHDPT[] targetPoints, IEStruct$ZHDSevenPar sevenPar) {
      long[] sourceHandles = new long[count];

      int i;
      for(i = 0; i < count; ++i) {
         sourceHandles[i] = sourcePoints[i].getHandle();
      }

      long[] targetHandles = new long[count];

      for(i = 0; i < count; ++i) {
         targetHandles[i] = targetPoints[i].getHandle();
      }

      return GetSevenPar(count, sourceHandles, targetHandles, sevenPar.getHandle());
   }

   /**
    * The holder's incoming height is the base that the vertical adjustment is added to, so a
    * holder set to zero comes back with the bare correction.
    */
   public static void applyTgoHFixCalus2(IEStruct$ZHDTGOHFixPar fixPar, double x, double y, DoubleHolder height) {
      double[] heightValue = new double[]{height.value};
      TGOHFixCalus2(fixPar.getHandle(), x, y, heightValue);
      height.value = heightValue[0];
   }

   public static void applyFreeHFixCalus2(IEStruct$ZHDFreeHFixPar fixPar, double x, double y, DoubleHolder height) {
      double[] heightValue = new double[]{height.value};
      FreeHFixCalus2(fixPar.getHandle(), x, y, heightValue);
      height.value = heightValue[0];
   }

   /**
    * mode picks how many surface coefficients are used; as in the other height wrappers, the
    * result is added to the holder's existing value.
    */
   public static void applyHFixCalus2(int mode, IEStruct$ZHDHFixPar fixPar, double x, double y, DoubleHolder height) {
      double[] heightValue = new double[]{height.value};
      HFixCalus2(mode, fixPar.getHandle(), x, y, heightValue);
      height.value = heightValue[0];
   }

   /**
    * The holders carry the geocentric point in and the transformed point out.
    */
   public static void applyX2XBursa(IEStruct$ZHDSevenPar sevenPar, DoubleHolder x, DoubleHolder y, DoubleHolder z) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      double[] zValue = new double[]{z.value};
      X2XBursa(sevenPar.getHandle(), xValue, yValue, zValue);
      x.value = xValue[0];
      y.value = yValue[0];
      z.value = zValue[0];
   }

   /**
    * The holders' incoming values are overwritten, not used; ry may be a flattening or an inverse
    * flattening, since invF accepts either.
    */
   public static void applyXtoB(double dx, double dy, double dz, double rx, double ry, DoubleHolder x, DoubleHolder y, DoubleHolder z) {
      double[] dxx = new double[]{x.value};
      double[] dyy = new double[]{y.value};
      double[] dzz = new double[]{z.value};
      XtoB(dx, dy, dz, rx, ry, dxx, dyy, dzz);
      x.value = dxx[0];
      y.value = dyy[0];
      z.value = dzz[0];
   }

   /**
    * Uses the struct's Dx, Dy, K and T about the origin 0, 0; applyXtoXFalse runs the inverse with
    * the same fields.
    */
   public static void applyXtoX(IEStruct$ZHDFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      xtox(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyXtoXFalse(IEStruct$ZHDFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      xtox_false(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   /**
    * The struct arrives as dx and the coordinates to transform as dy, dz and za, which are changed
    * in place.
    */
   public static void applyXtoXBursaSimple(IEStruct$ZHDSevenPar dx, DoubleHolder dy, DoubleHolder dz, DoubleHolder za) {
      double[] dyValue = new double[]{dy.value};
      double[] dzValue = new double[]{dz.value};
      double[] zaValue = new double[]{za.value};
      XtoX_Bursa_Simple__(dx.getHandle(), dyValue, dzValue, zaValue);
      dy.value = dyValue[0];
      dz.value = dzValue[0];
      za.value = zaValue[0];
   }

   public static void applyXtoXBursaSimpleFalse(IEStruct$ZHDSevenPar dx, DoubleHolder dy, DoubleHolder dz, DoubleHolder za) {
      double[] dyValue = new double[]{dy.value};
      double[] dzValue = new double[]{dz.value};
      double[] zaValue = new double[]{za.value};
      XtoX_Bursa_Simple_False__(dx.getHandle(), dyValue, dzValue, zaValue);
      dy.value = dyValue[0];
      dz.value = dzValue[0];
      za.value = zaValue[0];
   }

   /**
    * The free four-parameter struct is read with the TGO field names DX, DY, K, T, X0 and Y0,
    * because Free_xtox delegates to TGO_xtox.
    */
   public static void applyFreeXtoX(IEStruct$ZHDFreeFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      Free_xtox(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyFreeXtoXFalse(IEStruct$ZHDFreeFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      Free_xtox_false(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyTgoXtoXFalse(IEStruct$ZHDTGOFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      TGO_xtox_false(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyTgoXtoX(IEStruct$ZHDTGOFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      TGO_xtox(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   /**
    * Inverse of applyBLtoxy: count reaches xytoBL as the ProjectionType code, h as the semi-major
    * axis, scale as the flattening and factor as the height copied into hHolder; x is the northing
    * and y the easting, possibly carrying the Add offset that xytoBL removes.
    */
   public static void applyXytoBL(int count, double x, double y, IEStruct$ZHDProjPars projPars, double h, double scale, double factor, DoubleHolder bHolder, DoubleHolder lHolder, DoubleHolder hHolder, boolean firstFlag, boolean secondFlag) {
      double[] bValue = new double[]{bHolder.value};
      double[] lValue = new double[]{lHolder.value};
      double[] hValue = new double[]{hHolder.value};
      xytoBL(count, x, y, projPars.getHandle(), h, scale, factor, bValue, lValue, hValue, firstFlag, secondFlag);
      bHolder.value = bValue[0];
      lHolder.value = lValue[0];
      hHolder.value = hValue[0];
   }

   // The library's routines, in Java on the maths of com.pellatec.coordconvert. Angles are in
   // radians; an ellipsoid is its semi-major axis and its flattening (or inverse flattening);
   // struct scales are factors except the seven parameters' K, in ppm. A routine whose name ends
   // in _false runs the inverse of the one without.

   /** Struct fields are read by name from the handle's struct. */
   private static double f(long struct, String field) {
      return StructStore.get(struct, field);
   }

   /**
    * Returns an inverse flattening whichever form is given: values above 1, and zero, pass
    * unchanged, so 298.257223563 stays as it is, while any other value is inverted, so 0.0033528
    * gives about 298.26.
    */
   private static double invF(double flattening) {
      return flattening > 1 || flattening == 0 ? flattening : 1 / flattening;
   }

   /** type is a ZHD.Coordlib.types.ProjectionType code; b, l in radians; x northing, y easting. */
   private static void BLtoxy(int type, double b, double l, long projPars, double majorAxis, double flattening, double[] x, double[] y, double[] z, boolean firstFlag, boolean secondFlag) {
      double[] r = project(type, projPars, majorAxis, flattening).forward(Math.toDegrees(b), Math.toDegrees(l));
      x[0] = r[0];
      // When the struct's bAdd is nonzero, Add times one million is added to the easting, so Add
      // 39 turns 500000.0 into 39500000.0; xytoBL subtracts the same amount, so the two must
      // change together.
      y[0] = r[1] + (f(projPars, "bAdd") != 0 ? f(projPars, "Add") * 1000000.0 : 0);
   }

   private static void xytoBL(int type, double x, double y, long projPars, double majorAxis, double flattening, double height, double[] b, double[] l, double[] h, boolean firstFlag, boolean secondFlag) {
      // The Add offset is removed before inverting; the inverse result comes back in degrees and
      // is converted to radians below.
      double east = y - (f(projPars, "bAdd") != 0 ? f(projPars, "Add") * 1000000.0 : 0);
      double[] r = project(type, projPars, majorAxis, flattening).inverse(x, east);
      b[0] = Math.toRadians(r[0]);
      l[0] = Math.toRadians(r[1]);
      // The inverse projection yields no height, so the caller's height passes straight through.
      h[0] = height;
   }

   /** The projection of a ZHDProjPars: origin Bo, Lo, scale Ko, false easting EF and northing NF,
    *  parallels B1, B2, azimuth Ac, grid angle Rc, projection height PH; North 0 is the south. */
   private static MapProjection project(int code, long p, double majorAxis, double flattening) {
      ProjectionType type = ProjectionType.fromCode(code);
      CoordinateSystem_ProjectType t;
      // An unknown code, for which fromCode gives null, is treated as Guass_Userdefine and so
      // falls to plain transverse Mercator, as do all codes not listed.
      switch (type == null ? ProjectionType.Guass_Userdefine : type) {
         case Lambert_1CCP: t = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP; break;
         case Lambert_2CCP: t = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP; break;
         case Oblique_Stereo: t = CoordinateSystem_ProjectType.PRJ_STERE; break;
         case Double_Stereographic: t = CoordinateSystem_ProjectType.PRJ_STEREA; break;
         case Mecator_Oblique: t = CoordinateSystem_ProjectType.PRJ_SOMERC; break;
         case Mecator_Hotine_Oblique: t = CoordinateSystem_ProjectType.PRJ_OMERC; break;
         case CassiniSoldner: t = CoordinateSystem_ProjectType.PRJ_CASSINI; break;
         case TM_South: t = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH; break;
         default: t = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR; break;
      }
      // Unless North is 0, fn is just NF; with North 0 the 10000000.0 false northing is added, so
      // NF 0 becomes 10000000.0.
      double fn = f(p, "NF") + (f(p, "North") == 0 ? 10000000.0 : 0);
      // The projection height PH enlarges the semi-major axis, and every angle stored in radians
      // is converted to degrees before reaching MapProjection; the south flag uses the original
      // type, so an unknown code counts as not south.
      return new MapProjection(t, majorAxis + f(p, "PH"), invF(flattening), Math.toDegrees(f(p, "Bo")), Math.toDegrees(f(p, "Lo")),
            f(p, "Ko"), f(p, "EF"), fn, Math.toDegrees(f(p, "B1")), Math.toDegrees(f(p, "B2")),
            Math.toDegrees(f(p, "Ac")), Math.toDegrees(f(p, "Rc")), type == ProjectionType.TM_South);
   }

   private static void BtoX(double b, double l, double h, double majorAxis, double flattening, double[] x, double[] y, double[] z) {
      double[] r = Geodesy.blhToXyz(majorAxis, invF(flattening), Math.toDegrees(b), Math.toDegrees(l), h);
      x[0] = r[0];
      y[0] = r[1];
      z[0] = r[2];
   }

   /** Geocentric dx, dy, dz to latitude, longitude (radians) and height on ellipsoid rx, ry. */
   private static void XtoB(double dx, double dy, double dz, double rx, double ry, double[] x, double[] y, double[] z) {
      double[] r = Geodesy.xyzToBlh(rx, invF(ry), dx, dy, dz);
      x[0] = Math.toRadians(r[0]);
      y[0] = Math.toRadians(r[1]);
      z[0] = r[2];
   }

   private static void seven(long p, double[] x, double[] y, double[] z, int mode, boolean inverse) {
      // K is kept in the struct in ppm and scaled by 1e-6 here, so K 2.5 means a factor of 2.5e-6;
      // GetSevenPar stores it with the inverse scaling.
      double[] r = Geodesy.helmert(new double[]{x[0], y[0], z[0]}, f(p, "DX"), f(p, "DY"), f(p, "DZ"),
            f(p, "WX"), f(p, "WY"), f(p, "WZ"), f(p, "K") * 1e-6, null, mode, inverse);
      x[0] = r[0];
      y[0] = r[1];
      z[0] = r[2];
   }

   /** Bursa with the rigorous rotation matrix. */
   private static void X2XBursa(long sevenPar, double[] x, double[] y, double[] z) {
      seven(sevenPar, x, y, z, 2, false);
   }

   /** Bursa with small rotation angles. */
   private static void XtoX_Bursa_Simple__(long sevenPar, double[] x, double[] y, double[] z) {
      seven(sevenPar, x, y, z, 0, false);
   }

   private static void XtoX_Bursa_Simple_False__(long sevenPar, double[] x, double[] y, double[] z) {
      seven(sevenPar, x, y, z, 0, true);
   }

   private static boolean GetSevenPar(int count, long[] sourcePoints, long[] targetPoints, long sevenPar) {
      double[][] src = new double[count][], dst = new double[count][];
      for (int i = 0; i < count; i++) {
         src[i] = new double[]{f(sourcePoints[i], "X"), f(sourcePoints[i], "Y"), f(sourcePoints[i], "Z")};
         dst[i] = new double[]{f(targetPoints[i], "X"), f(targetPoints[i], "Y"), f(targetPoints[i], "Z")};
      }
      // A null result from fitSeven means no fit, and the routine returns false before touching
      // the struct.
      double[] s = Geodesy.fitSeven(src, dst, null);
      if (s == null) return false;
      String[] names = {"DX", "DY", "DZ", "WX", "WY", "WZ", "K"};
      // The first six values are stored as returned; the seventh is a scale factor turned into
      // ppm, so 3.1e-6 is stored as K 3.1, matching what seven reads back.
      for (int i = 0; i < 7; i++) StructStore.set(sevenPar, names[i], i == 6 ? s[i] * 1e6 : s[i]);
      return true;
   }

   /** Four parameters: shift dx, dy, scale factor k, rotation t about x0, y0. */
   private static void four(double dx, double dy, double k, double t, double x0, double y0, double[] x, double[] y, boolean inverse) {
      // The angle t arrives in radians and goes to Geodesy.four in degrees; inverse selects the
      // reverse transform.
      double[] r = Geodesy.four(x[0], y[0], dx, dy, Math.toDegrees(t), k, x0, y0, inverse);
      x[0] = r[0];
      y[0] = r[1];
   }

   private static void xtox(long p, double[] x, double[] y) {
      // The plain four-parameter struct names its shifts Dx and Dy and rotates about 0, 0, unlike
      // the TGO struct.
      four(f(p, "Dx"), f(p, "Dy"), f(p, "K"), f(p, "T"), 0, 0, x, y, false);
   }

   private static void xtox_false(long p, double[] x, double[] y) {
      four(f(p, "Dx"), f(p, "Dy"), f(p, "K"), f(p, "T"), 0, 0, x, y, true);
   }

   private static void TGO_xtox(long p, double[] x, double[] y) {
      four(f(p, "DX"), f(p, "DY"), f(p, "K"), f(p, "T"), f(p, "X0"), f(p, "Y0"), x, y, false);
   }

   private static void TGO_xtox_false(long p, double[] x, double[] y) {
      four(f(p, "DX"), f(p, "DY"), f(p, "K"), f(p, "T"), f(p, "X0"), f(p, "Y0"), x, y, true);
   }

   private static void Free_xtox(long p, double[] x, double[] y) {
      TGO_xtox(p, x, y);
   }

   private static void Free_xtox_false(long p, double[] x, double[] y) {
      TGO_xtox_false(p, x, y);
   }

   /** Height fit A + B dx + C dy + D dx^2 + E dy^2 + F dx dy about X0, Y0: mode 0 keeps the
    *  constant, 1 the plane, 2 the whole surface. */
   private static void HFixCalus2(int mode, long p, double x, double y, double[] height) {
      // mode 0 or below reads only A, 1 reads A to C and anything higher reads all six; unread
      // coefficients stay 0, so heightFit's full surface reduces to a constant or a plane.
      int terms = mode <= 0 ? 1 : mode == 1 ? 3 : 6;
      String[] names = {"A", "B", "C", "D", "E", "F"};
      double[] a = new double[6];
      for (int i = 0; i < terms; i++) a[i] = f(p, names[i]);
      height[0] += Geodesy.heightFit(a, f(p, "X0"), f(p, "Y0"), x, y);
   }

   /** Vertical adjustment H0 + Kb (north - N0) + Kl (east - E0); x is the easting. */
   private static void TGOHFixCalus2(long p, double x, double y, double[] height) {
      // With H0 0.1, Kb 1e-6, y lying 1000 past N0 and the easting term zero, the correction is
      // 0.1 + 0.001 = 0.101, added to the incoming height.
      height[0] += f(p, "H0") + f(p, "Kb") * (y - f(p, "N0")) + f(p, "Kl") * (x - f(p, "E0"));
   }

   private static void FreeHFixCalus2(long p, double x, double y, double[] height) {
      // Same form as the TGO adjustment, but the reference point is read from the fields B0 and L0
      // instead of N0 and E0.
      height[0] += f(p, "H0") + f(p, "Kb") * (y - f(p, "B0")) + f(p, "Kl") * (x - f(p, "L0"));
   }
}
