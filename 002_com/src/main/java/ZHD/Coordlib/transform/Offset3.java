package ZHD.Coordlib.transform;

import java.io.Serializable;

/**
 三维偏移量
 */

public final class Offset3
  implements Serializable
{
  /**
   * The fields are public and unchecked; clone copies all three.
   */
  public double east;
  public double north;
  public double up;

  @Override
  public Offset3 clone()
  {
    Offset3 localOffset3 = new Offset3();
    localOffset3.east = this.east;
    localOffset3.north = this.north;
    localOffset3.up = this.up;
    return localOffset3;
  }
}
