/*
 * Holds two offsets and two scale factors, plus public rate and count fields, with a line-based
 * save and load and a copy. applyForward and applyBackward reseed the shared SeededCipher
 * generator from a key, then shift and rescale the four values by the drawn numbers in opposite
 * directions. ProjectSettings owns one instance as offsetSet and, after each load, overwrites rate
 * and count from its own zoneNumber and centralMeridian, because transferState does not store
 * them.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class OffsetScale
    implements Serializable {


  private static double toDouble(String s) {
    try {
      return Double.parseDouble(s);

    } catch (Exception e) {
      return 0.0;
    }
  }



  private double xOffset;
  private double yOffset;
  /**
   * scaleX starts at 1 but scaleY starts at 0, so multiplying a fresh scaleY in applyBackward
   * keeps it 0.
   */
  private double scaleX = 1;
  private double scaleY;

  /**
   * Writes the static SeededCipher.seed, so it changes generator state shared with every other
   * user of that class. The four draws are taken in the order xOffset, yOffset, scaleY, scaleX
   * with bounds 10000000, 10000000, 100 and 100. The offsets get their draws added, and the scales
   * are divided by theirs.
   */
  public void applyForward(double key)
  {
	  SeededCipher.seed = key + 4.0;

	  int a = SeededCipher.nextBounded(10000000);
	  int b = SeededCipher.nextBounded(10000000);
	  int c = SeededCipher.nextBounded(100);
	  int d = SeededCipher.nextBounded(100);

	  this.setXOffset(this.getXOffset() + a);
	  this.setYOffset(this.getYOffset() + b);
	  this.setScaleY(this.getScaleY() / c);
	  this.setScaleX(this.getScaleX() / d);
  }
  /**
   * Uses the same seed and draw order as applyForward but subtracts and multiplies. After
   * applyForward(k), applyBackward(k) restores the offsets exactly, and the scales up to rounding,
   * when the generator repeats its draws for an equal seed.
   */
  public void applyBackward(double key)
  {
	  SeededCipher.seed = key + 4.0;

	  int a = SeededCipher.nextBounded(10000000);
	  int b = SeededCipher.nextBounded(10000000);
	  int c = SeededCipher.nextBounded(100);
	  int d = SeededCipher.nextBounded(100);

	  this.setXOffset(this.getXOffset() - a);
	  this.setYOffset(this.getYOffset() - b);
	  this.setScaleY(this.getScaleY() * c);
	  this.setScaleX(this.getScaleX() * d);
  }

  public OffsetScale() {

  }

  public void setXOffset(double xOffset) {
    this.xOffset = xOffset;
  }

  public void setYOffset(double yOffset) {
    this.yOffset = yOffset;
  }

  public void setScaleX(double scaleX) {
    this.scaleX = scaleX;
  }

  public void setScaleY(double scaleY) {
    this.scaleY = scaleY;
  }

  public double getXOffset() {
    return xOffset;
  }

  public double getYOffset() {
    return yOffset;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  /**
   * Reads or writes four lines in the order xOffset, yOffset, scaleY, scaleX; scaleY comes before
   * scaleX on both sides. A version below 1 does nothing, and rate and count are neither written
   * nor read.
   */
  public void transferState(BufferedWriter bw, BufferedReader br, int version,
                         boolean save) {
    try {
      if (save) { //save
    	  if (version >= 1) {
    	      bw.write(new Double(getXOffset()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getYOffset()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getScaleY()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getScaleX()).toString());
    	      bw.newLine();
    	  }
      }
      else //load
      {
    	  if (version >= 1) {
    	      setXOffset(toDouble(br.readLine()));
    	      setYOffset(toDouble(br.readLine()));
    	      setScaleY(toDouble(br.readLine()));
    	      setScaleX(toDouble(br.readLine()));
    	  }
      }
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * clone
   *
   * @return OffsetScale
   */
@Override
public OffsetScale clone() {
	OffsetScale aa = new OffsetScale();
	aa.xOffset = this.xOffset;
	aa.yOffset = this.yOffset;
	aa.scaleX = this.scaleX;
	aa.scaleY = this.scaleY;
	// Unlike transferState, clone carries rate and count into the copy.
	aa.rate = this.rate;
	aa.count = this.count;
	return aa;
}

  /**
   * Not persisted here; ProjectSettings sets rate to its centralMeridian and count to its
   * zoneNumber at the end of every load.
   */
  public double rate;
  public int count;
}
