/*
 * Carries one Position result: the tip offset north (x), east (y) and up (h) from the antenna, its
 * horizontal length DeltaXY, the headings, and success only when magnetometer A's parameters have
 * nonzero a and c.
 */
package library.geoposition;

public class Incline_PosePosition{
	public double getDeltaXY()
	{
	    return this.dDeltaXY;
	}

	public boolean getIsCalculateSuccess()
	{
	    return this.bIsCalculateSuccess;
	}

	public double getYaw()
	{
	    return this.dYaw;
	}

	public double getYaw_2()
	{
	    return this.dYaw_2;
	}

	public double getYaw_Y()
	{
	    return this.dYaw_Y;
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

	public void setDeltaXY(double dDeltaXY)
	{
	    this.dDeltaXY = dDeltaXY;
	}

	public void setIsCalculateSuccess(boolean bIsCalculateSuccess)
	{
	    this.bIsCalculateSuccess = bIsCalculateSuccess;
	}

	public void setYaw(double dYaw)
	{
	    this.dYaw = dYaw;
	}

	public void setYaw_2(double dYaw_2)
	{
	    this.dYaw_2 = dYaw_2;
	}

	public void setYaw_Y(double dYaw_Y)
	{
	    this.dYaw_Y = dYaw_Y;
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

	private double dDeltaXY;
	private double dh;
	private double dx;
	private double dy;
	private boolean bIsCalculateSuccess;
	private double dYaw;
	private double dYaw_2;
	/**
	 * Equals Yaw unless Yaw_2 is set, which sits 180 degrees on from Yaw when the two agree: Yaw
	 * 350 and Yaw_2 190 give a difference of 20 and a Yaw_Y of 0.
	 */
	private double dYaw_Y;
}
