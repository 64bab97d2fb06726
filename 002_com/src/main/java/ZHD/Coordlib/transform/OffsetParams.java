/*
 * Holds five double parameters and writes or reads them, one value per line, through a single
 * serialize method chosen by the save flag. The file order is B, C, D, E and then A, so load must
 * read in that same order to put each line back in its own field. clone copies all five fields
 * into a new instance.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class OffsetParams implements Serializable
{
 private double paramA;
 private double paramB;
 private double paramC;
 private double paramD;
 private double paramE;

 public void serialize(BufferedWriter wr, BufferedReader re, int fileVersion, boolean save)
 {
  try
  {
   if (save)
   {
    // Version 0 or below writes nothing, and load below likewise reads nothing in that case.
    if (fileVersion<1) return;
    wr.write((new Double(getParamB())).toString());
    wr.newLine();
    wr.write((new Double(getParamC())).toString());
    wr.newLine();
    wr.write((new Double(getParamD())).toString());
    wr.newLine();
    wr.write((new Double(getParamE())).toString());
    wr.newLine();
    // A is written last, after E, and is read back last.
    wr.write((new Double(getParamA())).toString());
    wr.newLine();
   }
   else
   {
    if (fileVersion>=1)
    {
     // Unlike HelmertParams, parsing here is not guarded. A malformed line throws
     // NumberFormatException, which neither catch below handles, so it reaches the caller. A null
     // line at end of stream makes parseDouble throw NullPointerException, which is caught; fields
     // set before that point keep their new values and the rest keep their old ones.
     setParamB(Double.parseDouble(re.readLine()));
     setParamC(Double.parseDouble(re.readLine()));
     setParamD(Double.parseDouble(re.readLine()));
     setParamE(Double.parseDouble(re.readLine()));
     setParamA(Double.parseDouble(re.readLine()));
    }
   }
  }
  catch (IOException e) { e.printStackTrace(); }
  catch (NullPointerException e) { e.printStackTrace(); }
 }

 @Override
 public OffsetParams clone()
 {
  // Copies the five primitive fields into a fresh instance.
  OffsetParams ret=new OffsetParams();
  ret.paramA=paramA;
  ret.paramB=paramB;
  ret.paramC=paramC;
  ret.paramD=paramD;
  ret.paramE=paramE;
  return ret;
 }

 public void setParamA(double paramA)
 {
  this.paramA = paramA;
 }

 public void setParamB(double paramB)
 {
  this.paramB = paramB;
 }

 public void setParamC(double paramC)
 {
  this.paramC = paramC;
 }

 public void setParamD(double paramD)
 {
  this.paramD = paramD;
 }

 public void setParamE(double paramE)
 {
  this.paramE = paramE;
 }

 public double getParamA()
 {
  return paramA;
 }

 public double getParamB()
 {
  return paramB;
 }

 public double getParamC()
 {
  return paramC;
 }

 public double getParamD()
 {
  return paramD;
 }

 public double getParamE()
 {
  return paramE;
 }
}
