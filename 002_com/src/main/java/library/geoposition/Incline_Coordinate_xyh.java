/*
 * Holds a position north (x), east (y) and up (h) with a success flag; the geometry step returns a
 * new one, the antenna coordinate plus the pole-tip offset, with the flag always true.
 */
package library.geoposition;

public class Incline_Coordinate_xyh{
	public boolean getIsCalculateSuccess()
	{
	    return this.bIsCalculateSuccess;
	}

	public double geth()
	{
	    return this.dh;
	}

	public double getx()
	{
	    return this.dx;
	}

	public double gety()
	{
	    return this.dy;
	}

	public void setIsCalculateSuccess(boolean bIsCalculateSuccess)
	{
	    this.bIsCalculateSuccess = bIsCalculateSuccess;
	}

	public void seth(double dh)
	{
	    this.dh = dh;
	}

	public void setx(double dx)
	{
	    this.dx = dx;
	}

	public void sety(double dy)
	{
	    this.dy = dy;
	}

	private double dh;
	private double dx;
	private double dy;
	private boolean bIsCalculateSuccess;
}
