/*
 * Interpolates geoid heights or two-component offsets from a grid at a geographic point.
 * sampleValue takes radians, converts them to degrees and either hands kind 4 grids to
 * ShiftGridReader or samples by grid kind: bilinear for 1, three-point quadratic for 2 and cubic
 * spline for 3. sampleValues does the same for north and east offsets, writing them through
 * holders and returning 0 or -1. Each sampler opens the grid file by name, reads nodes through
 * GeoidGrid.readValue and closes the file in a finally block; an IOException becomes NaN. The
 * spline helpers use 1-based arrays and leave index 0 unused.
 */
package ZHD.Coordlib.grid;

import app.util.ref.Holder;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class BaseFormatter implements Serializable {
   // value of a grid node without data
   private static final double MAX_NAN = 999;
   
   /**
    * Returns 0 for NaN input, for a point outside the grid bounds, when a kind-4 reader reports a
    * nonzero status, and when interpolation gives NaN. A kind other than 1 to 4 also leaves the
    * value at 0.
    */
   public static double sampleValue(GeoidGrid grid, double lat, double lon) {
      double value = 0;

      if (Double.isNaN(lat)) {
         return value;
      }
      if (Double.isNaN(lon)) {
         return value;
      }

      if (grid.getKind() == 4) {
         // The shift reader is given degrees, latitude first, together with the grid's file name.
         ShiftGridReader shiftGridReader = new ShiftGridReader(lat / Math.PI * 180.0, lon / Math.PI * 180.0, grid.fileName);

         if (grid.data != null && grid.data.length > 0) {
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(grid.data));
         }

         // Only a zero status from compute counts as success; any other status leaves the result
         // at 0.
         if (shiftGridReader.compute() == 0) {
            value = shiftGridReader.getResult();
         }
      }

      else {
         lat = lat * 180.0 / Math.PI;
         lon = lon * 180.0 / Math.PI;

         // Negative longitudes are moved into the 0..360 form before the bounds check, e.g. -10
         // degrees becomes 350.
         if (lon < 0) {
            lon = lon + 360.0;
         }

         if (lat > grid.getMaxY() || lat < grid.getMinY()) {
            return value;
         }
         if (lon > grid.getMaxX() || lon < grid.getMinX()) {
            return value;
         }

         // Every sampler here gets index 1 and dimension 1; sampleValues passes (2, 1) and (2, 2)
         // for its two components.
         switch (grid.getKind()) {
         case 1:
            value = bilinearSample(grid, lat, lon, 1, 1);
            break;
         case 2:
            value = bicubicSample(grid, lat, lon, 1, 1);
            break;
         case 3:
            value = sampleSpline(grid, lat, lon, 1, 1);
         default:
            break;
         }
         // A grid file that cannot be read yields 0, as a point outside the grid does.
         if (Double.isNaN(value)) {
            value = 0;
         }
      }

      return value;
   }

   /**
    * Rounds the point to its nearest node and moves that centre inward by one on the first or last
    * row or column, so a full 3x3 window exists. Each of the three rows is interpolated along X
    * with interpolate3, and the three results are then interpolated along Y. Example: with step 1
    * and minX 0, lon 0.3 gives xc 0, which moves to 1, so t1 = (0.3 - 0) / 1 = 0.3, measured from
    * column 0.
    */
   private static float bicubicSample(GeoidGrid grid, double lat, double lon, int index, int dimension) {
      try {
         // Adding 0.5 before truncating rounds to the nearest node for points at or above the grid
         // minimum.
         int yc = (int) ((lat - grid.getMinY()) / grid.getStepY() + 0.5);
         int xc = (int) ((lon - grid.getMinX()) / grid.getStepX() + 0.5);

         float y0 = (float) (grid.getMinY() + yc * grid.getStepY());
         float x0 = (float) (grid.getMinX() + xc * grid.getStepX());

         if (yc == 0) {
            yc = yc + 1;
         }

         if (yc == grid.getRows() - 1) {
            yc = yc - 1;
         }

         if (xc == 0) {
            xc = xc + 1;
         }

         if (xc == grid.getCols() - 1) {
            xc = xc - 1;
         }

         RandomAccessFile file = new RandomAccessFile(grid.fileName, "r");
         float value00, value01, value02, value10, value11, value12, value20, value21, value22;
         try {
            value00 = grid.readValue(file, yc - 1, xc - 1, index, dimension);
            value01 = grid.readValue(file, yc - 1, xc, index, dimension);
            value02 = grid.readValue(file, yc - 1, xc + 1, index, dimension);
            value10 = grid.readValue(file, yc, xc - 1, index, dimension);
            value11 = grid.readValue(file, yc, xc, index, dimension);
            value12 = grid.readValue(file, yc, xc + 1, index, dimension);
            value20 = grid.readValue(file, yc + 1, xc - 1, index, dimension);
            value21 = grid.readValue(file, yc + 1, xc, index, dimension);
            value22 = grid.readValue(file, yc + 1, xc + 1, index, dimension);
         }
         finally {
            file.close();
         }

         // t1 and t2 are measured in grid steps from the first node of the window. They lie
         // between 0 and 2, and about 0.5 to 1.5 for an interior point.
         double t1 = (lon - (grid.getMinX() + (xc - 1) * grid.getStepX())) / grid.getStepX();
         double t2 = (lat - (grid.getMinY() + (yc - 1) * grid.getStepY())) / grid.getStepY();

         float value0 = interpolate3(t1, value00, value01, value02);
         float value1 = interpolate3(t1, value10, value11, value12);
         float value2 = interpolate3(t1, value20, value21, value22);

         return interpolate3(t2, value0, value1, value2);
      }
      catch (IOException e) {
         e.printStackTrace();
         return Float.NaN;
      }
   }

   /**
    * Newton form of the quadratic through (0, p0), (1, p1), (2, p2): a and b are the first
    * differences and half of (b - a) is the second-difference term. Check at t = 2: p0 + 2a + (b -
    * a) = p0 + a + b = p2.
    */
   private static float interpolate3(double t, float p0, float p1, float p2) {
      double a = p1 - p0;
      double b = p2 - p1;
      return (float) (p0 + a * t + 0.5 * t * (t - 1.0) * (b - a));
   }

   /**
    * Finds the lower-left node of the cell that holds the point. Rounding picks the nearest node,
    * and one is subtracted when that node lies above or right of the point. On the last row or
    * column the cell moves back one, so yc + 1 and xc + 1 stay in range. Example: corner values 0,
    * 1, 0, 1 (rising with X) and deltaLon 0.25 at step 1 give 0.25.
    */
   private static float bilinearSample(GeoidGrid grid, double lat, double lon, int index, int dimension) {
      try {
         int yc = (int) ((lat - grid.getMinY()) / grid.getStepY() + 0.5);
         int xc = (int) ((lon - grid.getMinX()) / grid.getStepX() + 0.5);
         double y0 = grid.getMinY() + yc * grid.getStepY();
         double x0 = grid.getMinX() + xc * grid.getStepX();

         // E.g. with step 1 and minY 0, lat 2.7 rounds to node 3, which lies above the point, so
         // yc drops to 2.
         if ((lat - y0) < 0) {
            yc = yc - 1;
         }
         if ((lon - x0) < 0) {
            xc = xc - 1;
         }

         if (yc == grid.getRows() - 1) {
            yc = yc - 1;
         }
         if (xc == grid.getCols() - 1) {
            xc = xc - 1;
         }

         RandomAccessFile file = new RandomAccessFile(grid.fileName, "r");
         float value00, value01, value10, value11;
         try {
            value00 = grid.readValue(file, yc, xc, index, dimension);
            value01 = grid.readValue(file, yc, xc + 1, index, dimension);
            value10 = grid.readValue(file, yc + 1, xc, index, dimension);
            value11 = grid.readValue(file, yc + 1, xc + 1, index, dimension);
         }
         finally {
            file.close();
         }

         // The offsets are taken from the adjusted yc and xc, so they stay between 0 and one step.
         double deltaLat = lat - (grid.getMinY() + yc * grid.getStepY());
         double deltaLon = lon - (grid.getMinX() + xc * grid.getStepX());

         return (float) (value00 + deltaLon * (value01 - value00) / grid.getStepX() + deltaLat * (value10 - value00) / grid.getStepY() +
               (value00 - value01 - value10 + value11) * deltaLat * deltaLon / (grid.getStepY() * grid.getStepX()));
      }
      catch (IOException e) {
         e.printStackTrace();
         return Float.NaN;
      }
   }

   /**
    * Prefers a 5x5 bicubic-spline window whose centre is kept at least two nodes from each edge.
    * If any node of that window is within 0.001 of MAX_NAN, it falls back to a 3x3 spline around
    * the nearest node. If that 3x3 block also has gaps, it re-centres on the closest nearby node
    * whose whole 3x3 neighbourhood has data. It returns MAX_NAN when no such node exists or when
    * the nearest node's value is within 0.001 of zero.
    */
   private static float sampleSpline(GeoidGrid grid, double lat, double lon, int index, int dimension) {
      float poleValue = 0.0f;
      try {
         int yc = (int) ((lat - grid.getMinY()) / grid.getStepY() + 0.5);
         int xc = (int) ((lon - grid.getMinX()) / grid.getStepX() + 0.5);
         float y0 = (float) (grid.getMinY() + yc * grid.getStepY());
         float x0 = (float) (grid.getMinX() + xc * grid.getStepX());

         int yStart = yc;
         int xStart = xc;

         // Two successive checks move a start of 0 or 1 to 2, and a start of rows-1 or rows-2 to
         // rows-3, so rows yStart-2 to yStart+2 stay inside the grid.
         if (yStart == 0) {
            yStart = yStart + 1;
         }
         if (yStart == 1) {
            yStart = yStart + 1;
         }
         if (yStart == grid.getRows() - 1) {
            yStart = yStart - 1;
         }
         if (yStart == grid.getRows() - 2) {
            yStart = yStart - 1;
         }

         if (xStart == 0) {
            xStart = xStart + 1;
         }
         if (xStart == 1) {
            xStart = xStart + 1;
         }
         if (xStart == grid.getCols() - 1) {
            xStart = xStart - 1;
         }
         if (xStart == grid.getCols() - 2) {
            xStart = xStart - 1;
         }

         RandomAccessFile file = new RandomAccessFile(grid.fileName, "r");
         try {
            // the 5x5 spline is only used when no node of the window lacks data
            boolean isComplete = true;

            // The break leaves only the inner loop; the outer loop keeps reading, but isComplete
            // stays false.
            for (int i = 1; i < 6; i++) {
               for (int j = 1; j < 6; j++) {
                  float value = grid.readValue(file, yStart + i - 3, xStart + j - 3, index, dimension);
                  // No-data nodes are matched to MAX_NAN within 0.001 rather than by exact float
                  // equality.
                  if (Math.abs(value - MAX_NAN) < 1.0e-3) {
                     isComplete = false;
                     break;
                  }
               }
            }

            int mode = 0;

            if (isComplete) {
               float[] xs = new float[6];
               float[] ys = new float[6];

               float[][] vs = new float[6][6];
               float[][] ws = new float[6][6];

               // xs holds node latitudes and ys node longitudes, at 1-based indexes 1..5 to suit
               // the spline routines.
               for (int i = 1; i < 6; i++) {
                  xs[i] = (float) (grid.getMinY() + (yStart + i - 3) * grid.getStepY());
                  ys[i] = (float) (grid.getMinX() + (xStart + i - 3) * grid.getStepX());
               }

               for (int i = 1; i < 6; i++) {
                  for (int j = 1; j < 6; j++) {
                     vs[i][j] = grid.readValue(file, yStart + i - 3, xStart + j - 3, index, dimension);
                  }
               }

               // Second derivatives are fitted along each row. evalSpline2d then interpolates each
               // row at lon and runs a spline through the five row results along lat.
               computeSplineCoeffs2d(xs, ys, vs, 5, 5, ws);

               Holder<Float> value = new Holder<Float>(0.0f);
               evalSpline2d(xs, ys, vs, ws, 5, 5, (float) lat, (float) lon, value);
               poleValue = value.value;
            }
            else {
               // The 3x3 fallback uses the same edge shift as bicubicSample, so the window around
               // yc, xc stays inside the grid.
               if (yc == 0) {
                  yc = yc + 1;
               }
               if (yc == grid.getRows() - 1) {
                  yc = yc - 1;
               }

               if (xc == 0) {
                  xc = xc + 1;
               }
               if (xc == grid.getCols() - 1) {
                  xc = xc - 1;
               }

               boolean hasNoData = false;

               for (int i = 1; i < 4; i++) {
                  for (int j = 1; j < 4; j++) {
                     float value = grid.readValue(file, yc + i - 2, xc + j - 2, index, dimension);
                     if (Math.abs(value - MAX_NAN) < 1.0e-3) {
                        hasNoData = true;
                     }
                  }
               }

               if (hasNoData) {
                  // With gaps present, a value within 0.001 of zero at the nearest node returns
                  // MAX_NAN at once.
                  if (Math.abs(grid.readValue(file, yc, xc, index, dimension)) < 1.0e-3) {
                     return (float) MAX_NAN;
                  }

                  // There are at most nine candidates, one for each node of the 3x3 block around
                  // yc, xc.
                  int count = 0;
                  int[] mask_yfc = new int[9];
                  int[] mask_xfc = new int[9];

                  // collect nearby nodes whose whole 3x3 neighbourhood lies inside the grid and has data
                  for (int i = 1; i < 4; i++) {
                     for (int j = 1; j < 4; j++) {
                        boolean hasGap = false;
                        int fillY = yc + i - 2;
                        int fillX = xc + j - 2;

                        for (int k = 1; k < 4; k++) {
                           for (int l = 1; l < 4; l++) {
                              int indexY = fillY + k - 2;
                              int indexX = fillX + l - 2;

                              // A neighbour outside the grid counts as a gap, so candidates next
                              // to an edge are rejected.
                              if (indexY < 0 || indexY > grid.getRows() - 1 || indexX < 0 || indexX > grid.getCols() - 1) {
                                 hasGap = true;
                                 continue;
                              }
                              float value = grid.readValue(file, indexY, indexX, index, dimension);
                              if (Math.abs(value - MAX_NAN) < 1.0e-3) {
                                 hasGap = true;
                              }
                           }
                        }

                        if (!hasGap) {
                           double dY = grid.getMinY() + fillY * grid.getStepY();
                           double dX = grid.getMinX() + fillX * grid.getStepX();

                           // A candidate must also lie within one step of the point on each axis.
                           if (Math.abs(lat - dY) <= grid.getStepY() && Math.abs(lon - dX) <= grid.getStepX()) {
                              mask_yfc[count] = fillY;
                              mask_xfc[count] = fillX;
                              count = count + 1;
                           }
                        }
                     }
                  }

                  if (count > 0) {
                     // min starts at the squared cell diagonal, so a candidate replaces it only
                     // when strictly closer than that. If none is closer, mode stays 0 and the
                     // first candidate is used.
                     double min = Math.pow(grid.getStepY(), 2.0) + Math.pow(grid.getStepX(), 2.0);

                     for (int i = 0; i < count; i++) {
                        double dl1 = grid.getMinY() + mask_yfc[i] * grid.getStepY() - lat;
                        double dl2 = grid.getMinX() + mask_xfc[i] * grid.getStepX() - lon;
                        double dl = Math.pow(dl1, 2.0) + Math.pow(dl2, 2.0);
                        if (dl < min) {
                           min = dl;
                           mode = i;
                        }
                     }

                     yc = mask_yfc[mode];
                     xc = mask_xfc[mode];

                  }
                  else {
                     return (float) MAX_NAN;
                  }
               }

               // Same layout as the 5x5 case, with indexes 1..3 around the chosen yc, xc.
               float[] xs = new float[4];
               float[] ys = new float[4];

               float[][] vs = new float[4][4];
               float[][] ws = new float[4][4];

               for (int i = 1; i < 4; i++) {
                  xs[i] = (float) (grid.getMinY() + (yc + i - 2) * grid.getStepY());
                  ys[i] = (float) (grid.getMinX() + (xc + i - 2) * grid.getStepX());
               }

               for (int i = 1; i < 4; i++) {
                  for (int j = 1; j < 4; j++) {
                     vs[i][j] = (float) grid.readValue(file, yc + i - 2, xc + j - 2, index, dimension);
                  }
               }

               computeSplineCoeffs2d(xs, ys, vs, 3, 3, ws);

               Holder<Float> value = new Holder<Float>(0.0f);
               evalSpline2d(xs, ys, vs, ws, 3, 3, (float) lat, (float) lon, value);
               poleValue = value.value;
            }
         }
         finally {
            file.close();
         }
      }
      catch (IOException e) {
         e.printStackTrace();
         return Float.NaN;
      }

      return poleValue;
   }

   /**
    * Unlike sampleValue, it compares lat and lon with the grid bounds as given, with no radian
    * conversion and no longitude wrapping. It returns 0 after writing dn and de. It returns -1 for
    * NaN input, an out-of-range point, a failed kind-4 computation or a NaN component, and in the
    * last case the holders may already hold NaN. Other kinds return 0 and leave the holders
    * unchanged.
    */
   public static double sampleValues(GeoidGrid grid, double lat, double lon, Holder<Double> de, Holder<Double> dn) {
      int retValue = -1;

      if (Double.isNaN(lat)) {
         return retValue;
      }
      if (Double.isNaN(lon)) {
         return retValue;
      }

      if (grid.getKind() == 4) {
         // The offset reader takes longitude first.
         OffsetGridReader offsetGridReader = new OffsetGridReader(lon, lat, grid.fileName);

         // A zero status from compute is the only case in which the holders are written for kind
         // 4.
         if (offsetGridReader.compute() == 0) {
            dn.value = offsetGridReader.getNorthOffset();
            de.value = offsetGridReader.getEastOffset();
            retValue = 0;
         }
      }
      else {
         if (lat > grid.getMaxY() || lat < grid.getMinY()) {
            return retValue;
         }
         if (lon > grid.getMaxX() || lon < grid.getMinX()) {
            return retValue;
         }

         switch (grid.getKind()) {
         case 1:
            // Dimension 1 gives the north component and dimension 2 the east one. Each is a
            // separate pass that reopens the grid file.
            dn.value = (double) bilinearSample(grid, lat, lon, 2, 1);
            de.value = (double) bilinearSample(grid, lat, lon, 2, 2);
            if (Double.isNaN(dn.value) || Double.isNaN(de.value)) {
               return retValue;
            }
            break;
         case 2:
            dn.value = (double) bicubicSample(grid, lat, lon, 2, 1);
            de.value = (double) bicubicSample(grid, lat, lon, 2, 2);
            if (Double.isNaN(dn.value) || Double.isNaN(de.value)) {
               return retValue;
            }
            break;
         case 3:
            dn.value = (double) sampleSpline(grid, lat, lon, 2, 1);
            de.value = (double) sampleSpline(grid, lat, lon, 2, 2);
            if (Double.isNaN(dn.value) || Double.isNaN(de.value)) {
               return retValue;
            }
         default:
            break;
         }

         retValue = 0;
      }
      return retValue;
   }

   /**
    * Solves the tridiagonal system for the second derivatives y2 of a cubic spline through 1-based
    * points xa[1..n], ya[1..n]. The forward sweep keeps decomposition terms in u, and the closing
    * loop back-substitutes into y2. An end slope above 0.99e30 selects a natural end with zero
    * second derivative; otherwise that slope is imposed. Both callers here pass 1e30 at both ends.
    */
   private static void computeSplineCoeffs(float[] xa, float[] ya, int n, double yp1, double ypn, float[] y2) {
      float p, qn, sig, un;
      float[] u = new float[n];

      if (yp1 > 0.99e30) {
         y2[1] = u[1] = 0f;
      }
      else {
         y2[1] = -0.5f;
         u[1] = (float) ((3.0 / (xa[2] - xa[1])) * ((ya[2] - ya[1]) / (xa[2] - xa[1]) - yp1));
      }
      for (int i = 2; i <= n - 1; i++) {
         sig = (float) ((xa[i] - xa[i - 1]) / (xa[i + 1] - xa[i - 1]));
         p = (float) (sig * y2[i - 1] + 2.0);
         y2[i] = (float) ((sig - 1.0) / p);
         u[i] = (float) ((ya[i + 1] - ya[i]) / (xa[i + 1] - xa[i]) - (ya[i] - ya[i - 1]) / (xa[i] - xa[i - 1]));
         u[i] = (float) ((6.0 * u[i] / (xa[i + 1] - xa[i - 1]) - sig * u[i - 1]) / p);
      }
      if (ypn > 0.99e30) {
         qn = un = 0;
      }
      else {
         qn = 0.5f;
         un = (float) ((3.0 / (xa[n] - xa[n - 1])) * (ypn - (ya[n] - ya[n - 1]) / (xa[n] - xa[n - 1])));
      }
      y2[n] = (float) ((un - qn * u[n - 1]) / (qn * y2[n - 1] + 1.0));
      for (int k = n - 1; k >= 1; k--) {
         y2[k] = y2[k] * y2[k + 1] + u[k];
      }
   }

   /**
    * Bisection narrows klo and khi to the adjacent pair that brackets x in ascending xa[1..size].
    * a and b are the linear weights, and the cubic terms add curvature from y2a. E.g. xa 1, 2, 3
    * with x 2.5 ends at klo 2, khi 3, with a = b = 0.5.
    */
   private static void evalSpline(float[] xa, float[] ya, float[] y2a, int size, float x, Holder<Float> value) {
      float h, b, a;

      int klo = 1;
      int khi = size;
      while (khi - klo > 1) {
         int k = (khi + klo) >> 1;
         if (xa[k] > x) {
            khi = k;
         }
         else {
            klo = k;
         }
      }
      h = xa[khi] - xa[klo];
      a = (xa[khi] - x) / h;
      b = (x - xa[klo]) / h;
      value.value = (float) (a * ya[klo] + b * ya[khi] + ((a * a * a - a) * y2a[klo] + (b * b * b - b) * y2a[khi]) * (h * h) / 6.0);
   }

   /**
    * For each row j of ya, fits a 1-D spline along x2a and stores its second derivatives in row j
    * of y2a; x1a is not read. The row copies span m + 1 entries, and callers pass m equal to n (5
    * or 3).
    */
   private static void computeSplineCoeffs2d(float[] x1a, float[] x2a, float[][] ya, int m, int n, float[][] y2a) {
      float[] ytmp = new float[m + 1];
      float[] y2tmp = new float[m + 1];

      for (int j = 1; j <= m; j++) {
         for (int k = 0; k < m + 1; k++) {
            ytmp[k] = ya[j][k];
            y2tmp[k] = y2a[j][k];
         }
         computeSplineCoeffs(x2a, ytmp, n, 1e30, 1e30, y2tmp);
         for (int k = 0; k < m + 1; k++) {
            y2a[j][k] = y2tmp[k];
         }
      }
   }

   /**
    * Evaluates each row's spline at x2 into yytmp[j], then fits a spline through those m values
    * along x1a and evaluates it at x1 into y. The rows copied back into ya and y2a are unchanged.
    */
   private static void evalSpline2d(float[] x1a, float[] x2a, float[][] ya, float[][] y2a, int m, int n, float x1, float x2, Holder<Float> y) {
      float[] ytmp = new float[m + 1];
      float[] y2tmp = new float[m + 1];
      float[] yytmp = new float[m + 1];
      float[] yy2tmp = new float[m + 1];

      for (int j = 1; j <= m; j++) {
         for (int k = 0; k < m + 1; k++) {
            ytmp[k] = ya[j][k];
            y2tmp[k] = y2a[j][k];
         }
         Holder<Float> value = new Holder<Float>(yytmp[j]);
         evalSpline(x2a, ytmp, y2tmp, n, x2, value);
         yytmp[j] = value.value;
         for (int k = 0; k < m + 1; k++) {
            ya[j][k] = ytmp[k];
            y2a[j][k] = y2tmp[k];
         }
      }
      computeSplineCoeffs(x1a, yytmp, m, 1e30, 1e30, yy2tmp);
      evalSpline(x1a, yytmp, yy2tmp, m, x1, y);
   }
}
