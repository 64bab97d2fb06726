/*
 * Holds a datum transformation's three shifts, three rotations and scale, plus three sigmas, a
 * public scale factor and an epoch, and moves them to and from a text stream with one value per
 * line. Rotations are kept in radians in the fields. The arcsecond getters and setters convert at
 * the boundary, and serialize uses only those, so files carry arcseconds. apply and applyInverse
 * reseed the static generator in SeededCipher and draw seven values in one fixed order, first
 * changing the parameters and then reversing the change. clone copies every field directly,
 * including the two public ones that serialize never writes.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Shifts, rotations and scale of a datum transformation, with their sigmas.
 * Rotations are stored in radians and read or written in arcseconds.
 */
public final class HelmertParams implements Serializable
{
 /**
  * Set only by serialize on load (files of version 12 or later) and by clone; no setter exists, so
  * a new instance keeps these at 0.0.
  */
 private double sigmaX;
 private double sigmaY;
 private double sigmaZ;
 
 private double shiftX;
 private double shiftY;
 private double shiftZ;
 /**
  * Saved and loaded as a raw value, unlike the rotations; apply divides it and applyInverse
  * multiplies it by the same drawn factor.
  */
 private double scale;
 /**
  * Radians: setRotationX stores its argument as it is while setRotationXArcsec converts, so pick
  * the setter by the unit in hand.
  */
 private double rotationX;
 private double rotationY;
 private double rotationZ;
 /**
  * Public and outside serialize: clone copies these two, but they are neither saved nor loaded, so
  * a loaded instance keeps whatever the caller set.
  */
 public  double scaleFactor;
 public int epoch;

 /**
  * Maps any failure to 0.0. A malformed line throws NumberFormatException, and readLine returning
  * null at end of stream makes parseDouble throw NullPointerException, so a short file loads its
  * missing values as zero instead of failing.
  */
 private static double parseOrZero(String value) {
  try { return Double.parseDouble(value); } catch (Exception e) { return 0.0; }
 }

 public HelmertParams()
 {
 }

 /**
  * Perturbs the parameters with a pseudo-random sequence derived from the seed;
  * applyInverse with the same seed undoes it.
  */
 public void apply(double seed)
 {
  // The generator state is a static field shared with every other SeededCipher caller, so it is
  // reset here and all seven draws follow at once. applyInverse must reseed with the same value
  // and draw the same bounds in the same order to get the same seven numbers.
  SeededCipher.seed = seed+7;
  // Each draw advances the shared state, so changing a bound or reordering these lines changes
  // every later value and breaks the match with applyInverse.
  double sx = SeededCipher.nextBounded(10000000);
  double sy = SeededCipher.nextBounded(10000000);
  double sz = SeededCipher.nextBounded(10000000);
  // Rotation and scale factors are whole numbers in [0, 100) and are used as divisors below.
  double rx = SeededCipher.nextBounded(100);
  double ry = SeededCipher.nextBounded(100);
  double rz = SeededCipher.nextBounded(100);
  double ss = SeededCipher.nextBounded(100);
  // Shifts are offset additively, while the rotations and scale below are changed by division.
  setShiftX(getShiftX()+sx);
  setShiftY(getShiftY()+sy);
  setShiftZ(getShiftZ()+sz);
  setRotationX(getRotationX()/rx);
  setRotationY(getRotationY()/ry);
  setRotationZ(getRotationZ()/rz);
  setScale(getScale()/ss);
 }
 public void applyInverse(double seed)
 {
  SeededCipher.seed = seed+7;
  double sx = SeededCipher.nextBounded(10000000);
  double sy = SeededCipher.nextBounded(10000000);
  double sz = SeededCipher.nextBounded(10000000);
  double rx = SeededCipher.nextBounded(100);
  double ry = SeededCipher.nextBounded(100);
  double rz = SeededCipher.nextBounded(100);
  double ss = SeededCipher.nextBounded(100);
  // Reverses apply step by step: subtraction undoes the shift offsets and multiplication undoes
  // the divisions, up to floating-point rounding.
  setShiftX(getShiftX()-sx);
  setShiftY(getShiftY()-sy);
  setShiftZ(getShiftZ()-sz);
  setRotationX(getRotationX()*rx);
  setRotationY(getRotationY()*ry);
  setRotationZ(getRotationZ()*rz);
  setScale(getScale()*ss);
 }

 public void setShiftX(double newShiftX)
 {
  shiftX = newShiftX;
 }

 public void setShiftY(double newShiftY)
 {
  shiftY = newShiftY;
 }

 public void setShiftZ(double newShiftZ)
 {
  shiftZ = newShiftZ;
 }
 
 public void setScale(double newScale)
 {
  scale = newScale;
 }

 public void setRotationX(double newRotationX)
 {
  rotationX = newRotationX;
 }

 public double getShiftX()
 {
  return shiftX;
 }

 public double getShiftY()
 {
  return shiftY;
 }
 
 public double getShiftZ()
 {
  return shiftZ;
 }

 public void setRotationYArcsec(double rY)
 {
  // 648000 is 180*3600, the number of arcseconds in pi radians; for example, 1 arcsec gives about
  // 4.848e-6 rad.
  rotationY = rY*Math.PI/648000.0;
 }
 
 public double getRotationX()
 {
  return rotationX;
 }
 
 public double getRotationY()
 {
  return rotationY;
 }
 
 public double getRotationZ()
 {
  return rotationZ;
 }
 
 public double getSigmaX()
 {
  return sigmaX;
 }
 
 public double getSigmaY()
 {
  return sigmaY;
 }
 
 public double getSigmaZ()
 {
  return sigmaZ;
 }


 /**
  * Rotation about StationX axis in arcsec.
  */
 public double getRotationXArcsec()
 {
  // Multiplies by 180*3600/pi, about 206264.8, so 4.848e-6 rad reads back as about 1 arcsec.
  return getRotationX()*180*3600.0/Math.PI;
 }

 /**
  * Rotation about StationY axis in arcsec.
  */
 public double getRotationYArcsec()
 {
  return getRotationY()*180*3600.0/Math.PI;
 }

 /**
  * Rotation about StationZ axis in arcsec.
  */
 public double getRotationZArcsec()
 {
  return getRotationZ()*180*3600.0/Math.PI;
 }

 /**
  * One method covers both directions: saving writes through wr and ignores re, while loading reads
  * through re and ignores wr. Version 12 and later start with the three sigmas. Version 1 and
  * later then carry shiftX, shiftY, shiftZ, the three rotations in arcseconds, and scale. Version
  * 0 or below touches nothing. Load must consume the lines in exactly this order.
  */
 public void serialize(BufferedWriter wr, BufferedReader re, int fileVersion, boolean save)
 {
  try
  {
   if (save)
   {
    if (fileVersion>=12)
    {
     // Double.toString gives text that Double.parseDouble reads back as the same double.
     wr.write((new Double(getSigmaX())).toString());
     wr.newLine();
     wr.write((new Double(getSigmaY())).toString());
     wr.newLine();
     wr.write((new Double(getSigmaZ())).toString());
     wr.newLine();
    }
    if (fileVersion>=1)
    {
     wr.write((new Double(getShiftX())).toString());
     wr.newLine();
     wr.write((new Double(getShiftY())).toString());
     wr.newLine();
     wr.write((new Double(getShiftZ())).toString());
     wr.newLine();
     // Rotations are saved in arcseconds, so a save and load cycle passes each one through two
     // conversions and may change the stored radians in the last bits.
     wr.write((new Double(getRotationXArcsec())).toString());
     wr.newLine();
     wr.write((new Double(getRotationYArcsec())).toString());
     wr.newLine();
     wr.write((new Double(getRotationZArcsec())).toString());
     wr.newLine();
     wr.write((new Double(getScale())).toString());
     wr.newLine();
    }
   } 
   else
   {
    if (fileVersion>=12)
    {
     // Sigmas are assigned to the fields directly because no setters exist for them.
     sigmaX=parseOrZero(re.readLine());
     sigmaY=parseOrZero(re.readLine());
     sigmaZ=parseOrZero(re.readLine());
    }
    if (fileVersion>=1)
    {
     setShiftX(parseOrZero(re.readLine()));
     setShiftY(parseOrZero(re.readLine()));
     setShiftZ(parseOrZero(re.readLine()));
     // The arcsecond setters convert back to radians, matching the getters used when saving.
     setRotationXArcsec(parseOrZero(re.readLine()));
     setRotationYArcsec(parseOrZero(re.readLine()));
     setRotationZArcsec(parseOrZero(re.readLine()));
     setScale(parseOrZero(re.readLine()));
    }
   }
  }
  catch (IOException e) { throw new RuntimeException(e); }
 }

 @Override
 public HelmertParams clone()
 {
  // Builds the copy with the no-argument constructor rather than Object.clone, so no Cloneable
  // check applies; all fields are primitives, so copying their values gives an independent copy.
  HelmertParams newParams = new HelmertParams();
  newParams.sigmaX = sigmaX;
  newParams.sigmaY = sigmaY;
  newParams.sigmaZ = sigmaZ;
  newParams.shiftX = shiftX;
  newParams.shiftY = shiftY;
  newParams.shiftZ = shiftZ;
  newParams.scale = scale;
  newParams.rotationX = rotationX;
  newParams.rotationY = rotationY;
  newParams.rotationZ = rotationZ;
  newParams.scaleFactor = scaleFactor;
  newParams.epoch = epoch;
  return newParams;
 }

 public void setRotationY(double rotationY)
 {
  this.rotationY = rotationY;
 }

 public void setRotationZ(double rotationZ)
 {
  this.rotationZ = rotationZ;
 }

 public void setRotationXArcsec(double r6)
 {
  rotationX = r6*Math.PI/648000.0;
 }

 public double getScale()
 {
  return scale;
 }

 public void setRotationZArcsec(double rotationZ)
 {
  this.rotationZ = rotationZ*Math.PI/648000.0;
 }
}
