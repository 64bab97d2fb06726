/*
 * Holds three public doubles, east, north and up, and clone copies all three into a new instance.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;

/**
 三维偏移量
 */

public final class Offset3
  implements Serializable
{
  public double east;
  public double north;
  public double up;

  @Override
  public Offset3 clone()
  {
    Offset3 copy = new Offset3();
    copy.east = this.east;
    copy.north = this.north;
    copy.up = this.up;
    return copy;
  }
}
