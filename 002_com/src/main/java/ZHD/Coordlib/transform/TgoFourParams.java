package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class TgoFourParams implements Serializable
{
 private double paramA;
 private double paramB;
 private double paramC;
 private double paramE;
 private double paramF;
 private double scale=1;

 private static double parseOrZero(String value) {
  try { return Double.parseDouble(value); } catch (Exception e) { return 0.0; }
 }

 public void setParamB(double paramB)
 {
  this.paramB = paramB;
 }

 public void setScale(double newScale)
 {
  scale = newScale;
 }

 public void setParamC(double paramC)
 {
  this.paramC = paramC;
 }

 public void setParamE(double paramE)
 {
  this.paramE = paramE;
 }

 public void setParamF(double paramF)
 {
  this.paramF = paramF;
 }

 public double getParamA()
 {
  return paramA;
 }

 public double getParamB()
 {
  return paramB;
 }
 
 public double getScale()
 {
  return scale;
 }

 public double getParamC()
 {
  return paramC;
 }

 public double getParamE()
 {
  return paramE;
 }

 public double getParamF()
 {
  return paramF;
 }

 public void serialize(BufferedWriter wr, BufferedReader re, int fileVersion, boolean save)
 {
  try
  {
   if (save)
   {
    if (fileVersion<1) return;
    wr.write((new Double(getParamA())).toString());
    wr.newLine();
    wr.write((new Double(getParamB())).toString());
    wr.newLine();
    wr.write((new Double(getParamC())).toString());
    wr.newLine();
    wr.write((new Double(getScale())).toString());
    wr.newLine();
    wr.write((new Double(getParamE())).toString());
    wr.newLine();
    wr.write((new Double(getParamF())).toString());
    wr.newLine();
   }
   else
   {
    if (fileVersion>=1)
    {
     setParamA(parseOrZero(re.readLine()));
     setParamB(parseOrZero(re.readLine()));
     setParamC(parseOrZero(re.readLine()));
     setScale(parseOrZero(re.readLine()));
     setParamE(parseOrZero(re.readLine()));
     setParamF(parseOrZero(re.readLine()));
    }
   }
  }
  catch (IOException e) { throw new RuntimeException(e); }
 }

 @Override
 public TgoFourParams clone()
 {
  TgoFourParams ret=new TgoFourParams();
  ret.paramA=paramA;
  ret.paramB=paramB;
  ret.scale=scale;
  ret.paramC=paramC;
  ret.paramE=paramE;
  ret.paramF=paramF;
  return ret;
 }

 public void setParamA(double paramA)
 {
  this.paramA = paramA;
 }
}
