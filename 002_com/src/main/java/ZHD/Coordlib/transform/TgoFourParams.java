/*
 * Holds six transform values (dx, dy, rotation, scale and origin x0, y0) and saves or loads them
 * as text, one decimal value per line. serialize handles both directions, writing and reading in
 * the order dx, dy, rotation, scale, x0, y0, so the save and load branches must stay in step.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class TgoFourParams implements Serializable
{
 private double dx;
 private double dy;
 private double rotation;
 private double x0;
 private double y0;
 private double scale=1;

 /**
  * Any unparsable line, including the null that readLine returns at end of stream, becomes 0.0. A
  * short file therefore loads zeros, even for scale.
  */
 private static double parseOrZero(String value) {
  try { return Double.parseDouble(value); } catch (Exception e) { return 0.0; }
 }

 public void setDy(double dy)
 {
  this.dy = dy;
 }

 public void setScale(double newScale)
 {
  scale = newScale;
 }

 public void setRotation(double rotation)
 {
  this.rotation = rotation;
 }

 public void setX0(double x0)
 {
  this.x0 = x0;
 }

 public void setY0(double y0)
 {
  this.y0 = y0;
 }

 public double getDx()
 {
  return dx;
 }

 public double getDy()
 {
  return dy;
 }
 
 public double getScale()
 {
  return scale;
 }

 public double getRotation()
 {
  return rotation;
 }

 public double getX0()
 {
  return x0;
 }

 public double getY0()
 {
  return y0;
 }

 /**
  * An IOException is rethrown unchecked. With a fileVersion below 1, neither branch reads or
  * writes anything.
  */
 public void serialize(BufferedWriter wr, BufferedReader re, int fileVersion, boolean save)
 {
  try
  {
   if (save)
   {
    if (fileVersion<1) return;
    wr.write((new Double(getDx())).toString());
    wr.newLine();
    wr.write((new Double(getDy())).toString());
    wr.newLine();
    wr.write((new Double(getRotation())).toString());
    wr.newLine();
    wr.write((new Double(getScale())).toString());
    wr.newLine();
    wr.write((new Double(getX0())).toString());
    wr.newLine();
    wr.write((new Double(getY0())).toString());
    wr.newLine();
   }
   else
   {
    if (fileVersion>=1)
    {
     setDx(parseOrZero(re.readLine()));
     setDy(parseOrZero(re.readLine()));
     setRotation(parseOrZero(re.readLine()));
     setScale(parseOrZero(re.readLine()));
     setX0(parseOrZero(re.readLine()));
     setY0(parseOrZero(re.readLine()));
    }
   }
  }
  catch (IOException e) { throw new RuntimeException(e); }
 }

 @Override
 public TgoFourParams clone()
 {
  // All six fields are copied by hand into a new instance.
  TgoFourParams ret=new TgoFourParams();
  ret.dx=dx;
  ret.dy=dy;
  ret.scale=scale;
  ret.rotation=rotation;
  ret.x0=x0;
  ret.y0=y0;
  return ret;
 }

 public void setDx(double dx)
 {
  this.dx = dx;
 }
}
