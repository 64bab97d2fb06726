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

  // paramBoolean 为 true 时按行写出, 否则按行读入
  public void saveOrLoad(BufferedWriter paramBufferedWriter, BufferedReader paramBufferedReader, int paramInt, boolean paramBoolean)
  {
    try
    {
      if (paramBoolean)
      {
        // Version 1 and above writes five lines in this fixed order: offsetX, offsetY, offsetZ,
        // rotationX, scale. Version 0 or below writes nothing.
        if (paramInt >= 1)
        {
          paramBufferedWriter.write(new Double(getOffsetX()).toString());
          paramBufferedWriter.newLine();
          paramBufferedWriter.write(new Double(getOffsetY()).toString());
          paramBufferedWriter.newLine();
          paramBufferedWriter.write(new Double(getOffsetZ()).toString());
          paramBufferedWriter.newLine();
          paramBufferedWriter.write(new Double(getRotationX()).toString());
          paramBufferedWriter.newLine();
          paramBufferedWriter.write(new Double(getScale()).toString());
          paramBufferedWriter.newLine();
        }
        return;
      }
      // The reader must follow the write order exactly. Double.parseDouble is not guarded here. A
      // malformed line throws NumberFormatException, which escapes the catches below. A null line
      // at end of stream throws NullPointerException, which is printed. Either way fields already
      // read stay set.
      if (paramInt >= 1)
      {
        setOffsetX(Double.parseDouble(paramBufferedReader.readLine()));
        setOffsetY(Double.parseDouble(paramBufferedReader.readLine()));
        setOffsetZ(Double.parseDouble(paramBufferedReader.readLine()));
        setRotationX(Double.parseDouble(paramBufferedReader.readLine()));
        setScale(Double.parseDouble(paramBufferedReader.readLine()));
      }
    }
    catch (IOException localIOException)
    {
      // IO failures are printed and rethrown unchecked, so the caller sees a partly
      // written stream or a partly loaded object.
      localIOException.printStackTrace();
      throw new RuntimeException(localIOException);
    }
    catch (NullPointerException localNullPointerException)
    {
      localNullPointerException.printStackTrace();
    }
  }

  public void setOffsetX(double paramDouble)
  {
    this.offsetX = paramDouble;
  }

  public void setOffsetY(double paramDouble)
  {
    this.offsetY = paramDouble;
  }

  public void setOffsetZ(double paramDouble)
  {
    this.offsetZ = paramDouble;
  }

  public void setScale(double paramDouble)
  {
    this.scale = paramDouble;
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
    SimpleTransform localSimpleTransform = new SimpleTransform();
    localSimpleTransform.rotationX = this.rotationX;
    localSimpleTransform.scale = this.scale;
    localSimpleTransform.offsetY = this.offsetY;
    localSimpleTransform.offsetZ = this.offsetZ;
    localSimpleTransform.offsetX = this.offsetX;
    return localSimpleTransform;
  }

  public void setRotationX(double paramDouble)
  {
    this.rotationX = paramDouble;
  }
}
