package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 简单转换参数
 */

public final class SimpleTransform
  implements Serializable
{
  /**
   * Five unchecked values. saveOrLoad persists all five and clone copies all five.
   */
  private double offsetX;
  private double offsetY;
  private double offsetZ;
  private double rotationX;
  private double scale;

  // save 为 true 时按行写出, 否则按行读入
  public void saveOrLoad(BufferedWriter bw, BufferedReader br, int fileVersion, boolean save)
  {
    try
    {
      if (save)
      {
        // Version 1 and above writes five lines in this fixed order: offsetX, offsetY, offsetZ,
        // rotationX, scale. Version 0 or below writes nothing.
        if (fileVersion >= 1)
        {
          bw.write(new Double(getOffsetX()).toString());
          bw.newLine();
          bw.write(new Double(getOffsetY()).toString());
          bw.newLine();
          bw.write(new Double(getOffsetZ()).toString());
          bw.newLine();
          bw.write(new Double(getRotationX()).toString());
          bw.newLine();
          bw.write(new Double(getScale()).toString());
          bw.newLine();
        }
        return;
      }
      // The reader must follow the write order exactly. Double.parseDouble is not guarded here. A
      // malformed line throws NumberFormatException, which escapes the catches below. A null line
      // at end of stream throws NullPointerException, which is printed. Either way fields already
      // read stay set.
      if (fileVersion >= 1)
      {
        setOffsetX(Double.parseDouble(br.readLine()));
        setOffsetY(Double.parseDouble(br.readLine()));
        setOffsetZ(Double.parseDouble(br.readLine()));
        setRotationX(Double.parseDouble(br.readLine()));
        setScale(Double.parseDouble(br.readLine()));
      }
    }
    catch (IOException e)
    {
      // IO failures are printed and rethrown unchecked, so the caller sees a partly
      // written stream or a partly loaded object.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
  }

  public void setOffsetX(double value)
  {
    this.offsetX = value;
  }

  public void setOffsetY(double value)
  {
    this.offsetY = value;
  }

  public void setOffsetZ(double value)
  {
    this.offsetZ = value;
  }

  public void setScale(double value)
  {
    this.scale = value;
  }

  public double getRotationX()
  {
    return this.rotationX;
  }

  public double getOffsetX()
  {
    return this.offsetX;
  }

  public double getOffsetY()
  {
    return this.offsetY;
  }

  public double getOffsetZ()
  {
    return this.offsetZ;
  }

  public double getScale()
  {
    return this.scale;
  }

  @Override
  public SimpleTransform clone()
  {
    SimpleTransform copy = new SimpleTransform();
    copy.rotationX = this.rotationX;
    copy.scale = this.scale;
    copy.offsetY = this.offsetY;
    copy.offsetZ = this.offsetZ;
    copy.offsetX = this.offsetX;
    return copy;
  }

  public void setRotationX(double value)
  {
    this.rotationX = value;
  }
}
