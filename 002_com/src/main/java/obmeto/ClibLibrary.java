package obmeto;

// Each wrapper passes holder values to native code through one-element arrays and copies the results back.
public class ClibLibrary {
   /**
    * The arrays hold the holders' current values, so native code sees them as input too. A null
    * holder or projPars throws NullPointerException before the native call and leaves every holder
    * unchanged.
    */
   public static void applyBLtoxy(int count, double b, double l, IEStruct.ZHDProjPars projPars, double h, double scale, DoubleHolder x, DoubleHolder y, DoubleHolder z, boolean firstFlag, boolean secondFlag) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      double[] zValue = new double[]{z.value};
      BLtoxy(count, b, l, projPars.getHandle(), h, scale, xValue, yValue, zValue, firstFlag, secondFlag);
      // Copy-back runs only after the native call returns normally. If it throws, the holders keep
      // their old values.
      x.value = xValue[0];
      y.value = yValue[0];
      z.value = zValue[0];
   }

   /**
    * No struct handle is needed here; the ellipsoid values go to native code by value.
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
    * Both point arrays need at least count elements, or indexing throws before native code runs. A
    * negative count throws NegativeArraySizeException, and entries past count are ignored.
    */
   public static boolean computeSevenPar(int count, IEStruct.ZHDPT[] sourcePoints, IEStruct.ZHDPT[] targetPoints, IEStruct.ZHDSevenPar sevenPar) {
      long[] sourceHandles = new long[count];

      int i;
      for(i = 0; i < count; ++i) {
         sourceHandles[i] = sourcePoints[i].getHandle();
      }

      long[] targetHandles = new long[count];

      for(i = 0; i < count; ++i) {
         targetHandles[i] = targetPoints[i].getHandle();
      }

      // Handle i in each array comes from point i, so both arrays keep the callers' ordering. The
      // native boolean result is returned unchanged.
      return GetSevenPar(count, sourceHandles, targetHandles, sevenPar.getHandle());
   }

   public static void applyTgoHFixCalus2(IEStruct.ZHDTGOHFixPar fixPar, double x, double y, DoubleHolder height) {
      double[] heightValue = new double[]{height.value};
      TGOHFixCalus2(fixPar.getHandle(), x, y, heightValue);
      height.value = heightValue[0];
   }

   public static void applyFreeHFixCalus2(IEStruct.ZHDFreeHFixPar fixPar, double x, double y, DoubleHolder height) {
      double[] heightValue = new double[]{height.value};
      FreeHFixCalus2(fixPar.getHandle(), x, y, heightValue);
      height.value = heightValue[0];
   }

   /**
    * mode goes to native code as is; no range is checked on the Java side.
    */
   public static void applyHFixCalus2(int mode, IEStruct.ZHDHFixPar fixPar, double x, double y, DoubleHolder height) {
      double[] heightValue = new double[]{height.value};
      HFixCalus2(mode, fixPar.getHandle(), x, y, heightValue);
      height.value = heightValue[0];
   }

   public static void applyX2XBursa(IEStruct.ZHDSevenPar sevenPar, DoubleHolder x, DoubleHolder y, DoubleHolder z) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      double[] zValue = new double[]{z.value};
      X2XBursa(sevenPar.getHandle(), xValue, yValue, zValue);
      x.value = xValue[0];
      y.value = yValue[0];
      z.value = zValue[0];
   }

   /**
    * dxx, dyy and dzz carry the x, y and z holders, not the dx, dy and dz arguments, which go to
    * native code by value.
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

   public static void applyXtoX(IEStruct.ZHDFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      xtox(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyXtoXFalse(IEStruct.ZHDFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      xtox_false(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   /**
    * Here dx is the ZHDSevenPar whose handle is passed. dy, dz and za are the three in-out values,
    * handed to native code in that order.
    */
   public static void applyXtoXBursaSimple(IEStruct.ZHDSevenPar dx, DoubleHolder dy, DoubleHolder dz, DoubleHolder za) {
      double[] dyValue = new double[]{dy.value};
      double[] dzValue = new double[]{dz.value};
      double[] zaValue = new double[]{za.value};
      XtoX_Bursa_Simple__(dx.getHandle(), dyValue, dzValue, zaValue);
      dy.value = dyValue[0];
      dz.value = dzValue[0];
      za.value = zaValue[0];
   }

   public static void applyXtoXBursaSimpleFalse(IEStruct.ZHDSevenPar dx, DoubleHolder dy, DoubleHolder dz, DoubleHolder za) {
      double[] dyValue = new double[]{dy.value};
      double[] dzValue = new double[]{dz.value};
      double[] zaValue = new double[]{za.value};
      XtoX_Bursa_Simple_False__(dx.getHandle(), dyValue, dzValue, zaValue);
      dy.value = dyValue[0];
      dz.value = dzValue[0];
      za.value = zaValue[0];
   }

   public static void applyFreeXtoX(IEStruct.ZHDFreeFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      Free_xtox(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyFreeXtoXFalse(IEStruct.ZHDFreeFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      Free_xtox_false(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyTgoXtoXFalse(IEStruct.ZHDTGOFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      TGO_xtox_false(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   public static void applyTgoXtoX(IEStruct.ZHDTGOFourPar fourPar, DoubleHolder x, DoubleHolder y) {
      double[] xValue = new double[]{x.value};
      double[] yValue = new double[]{y.value};
      TGO_xtox(fourPar.getHandle(), xValue, yValue);
      x.value = xValue[0];
      y.value = yValue[0];
   }

   /**
    * The h argument goes in by value. hHolder is separate and receives the native height output
    * through hValue.
    */
   public static void applyXytoBL(int count, double x, double y, IEStruct.ZHDProjPars projPars, double h, double scale, double factor, DoubleHolder bHolder, DoubleHolder lHolder, DoubleHolder hHolder, boolean firstFlag, boolean secondFlag) {
      double[] bValue = new double[]{bHolder.value};
      double[] lValue = new double[]{lHolder.value};
      double[] hValue = new double[]{hHolder.value};
      xytoBL(count, x, y, projPars.getHandle(), h, scale, factor, bValue, lValue, hValue, firstFlag, secondFlag);
      bHolder.value = bValue[0];
      lHolder.value = lValue[0];
      hHolder.value = hValue[0];
   }

   /**
    * Unless the library registers natives explicitly, the JVM binds each of these through a symbol
    * built from the package, class and method name. Renaming any of them or moving the class gives
    * UnsatisfiedLinkError at the first call.
    */
   private static native void BLtoxy(int count, double b, double l, long projPars, double h, double scale, double[] x, double[] y, double[] z, boolean firstFlag, boolean secondFlag);

   private static native void BtoX(double b, double l, double h, double majorAxis, double flattening, double[] x, double[] y, double[] z);

   private static native void FreeHFixCalus2(long fixPar, double x, double y, double[] height);

   private static native void Free_xtox(long fourPar, double[] x, double[] y);

   private static native void Free_xtox_false(long fourPar, double[] x, double[] y);

   private static native boolean GetSevenPar(int count, long[] sourcePoints, long[] targetPoints, long sevenPar);

   private static native void HFixCalus2(int mode, long fixPar, double x, double y, double[] height);

   private static native void TGOHFixCalus2(long fixPar, double x, double y, double[] height);

   private static native void TGO_xtox(long fourPar, double[] x, double[] y);

   private static native void TGO_xtox_false(long fourPar, double[] x, double[] y);

   private static native void X2XBursa(long sevenPar, double[] x, double[] y, double[] z);

   private static native void XtoB(double dx, double dy, double dz, double rx, double ry, double[] x, double[] y, double[] z);

   private static native void XtoX_Bursa_Simple_False__(long sevenPar, double[] x, double[] y, double[] z);

   private static native void XtoX_Bursa_Simple__(long sevenPar, double[] x, double[] y, double[] z);

   private static native void xtox(long fourPar, double[] x, double[] y);

   private static native void xtox_false(long fourPar, double[] x, double[] y);

   private static native void xytoBL(int count, double x, double y, long projPars, double h, double scale, double factor, double[] b, double[] l, double[] height, boolean firstFlag, boolean secondFlag);
}
