/*
 * Carries one sensor sample: two magnetometers' raw readings, pitch and roll in degrees, gyro
 * rates and stored headings. Position reads the magnetometers, pitch, roll and gyro; the filters
 * read only magnetometer A and the adjustment reads both. The geometry steps read the stored Yaw
 * or Yaw_2 together with pitch and roll.
 */
package library.geoposition;

//get and set
public class Incline_PoseSensorData{
	public double getAcc_x()
	{
	    return this.dAcc_x;
	}

	public double getAcc_y()
	{
	    return this.dAcc_y;
	}

	public double getAcc_z()
	{
	    return this.dAcc_z;
	}

	public double getAzimuth_CheckUp()
	{
	    return this.dAzimuth_CheckUp;
	}

	public double getDeltaXY()
	{
	    return this.dDeltaXY;
	}

	public double getGyro_x()
	{
	    return this.dGyro_x;
	}

	public double getGyro_y()
	{
	    return this.dGyro_y;
	}

	public double getGyro_z()
	{
	    return this.dGyro_z;
	}

	public boolean getIsIncrease_CheckUp()
	{
	    return this.bIsIncrease_CheckUp;
	}

	public double getMag_x()
	{
	    return this.dMag_x;
	}

	public double getMag_x_2()
	{
	    return this.dMag_x_2;
	}

	public double getMag_y()
	{
	    return this.dMag_y;
	}

	public double getMag_y_2()
	{
	    return this.dMag_y_2;
	}

	public double getMag_z()
	{
	    return this.dMag_z;
	}

	public double getMag_z_2()
	{
	    return this.dMag_z_2;
	}

	public double getPitch()
	{
	    return this.dPitch;
	}

	public double getRoll()
	{
	    return this.dRoll;
	}

	public double getRot()
	{
	    return this.dRot;
	}

	public double getTime_Hour()
	{
	    return this.nTime_Hour;
	}

	public double getTime_Minute()
	{
	    return this.nTime_Minute;
	}

	public double getTime_Second()
	{
	    return this.nTime_Second;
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

	public void setAcc_x(double dAcc_x)
	{
	    this.dAcc_x = dAcc_x;
	}

	public void setAcc_y(double dAcc_y)
	{
	    this.dAcc_y = dAcc_y;
	}

	public void setAcc_z(double dAcc_z)
	{
	    this.dAcc_z = dAcc_z;
	}

	public void setAzimuth_CheckUp(double dAzimuth_CheckUp)
	{
	    this.dAzimuth_CheckUp = dAzimuth_CheckUp;
	}

	public void setDeltaXY(double dDeltaXY)
	{
	    this.dDeltaXY = dDeltaXY;
	}

	public void setGyro_x(double dGyro_x)
	{
	    this.dGyro_x = dGyro_x;
	}

	public void setGyro_y(double dGyro_y)
	{
	    this.dGyro_y = dGyro_y;
	}

	public void setGyro_z(double dGyro_z)
	{
	    this.dGyro_z = dGyro_z;
	}

	public void setIsIncrease_CheckUp(boolean bIsIncrease_CheckUp)
	{
	    this.bIsIncrease_CheckUp = bIsIncrease_CheckUp;
	}

	public void setMag_x(double dMag_x)
	{
	    this.dMag_x = dMag_x;
	}

	public void setMag_x_2(double dMag_x_2)
	{
	    this.dMag_x_2 = dMag_x_2;
	}

	public void setMag_y(double dMag_y)
	{
	    this.dMag_y = dMag_y;
	}

	public void setMag_y_2(double dMag_y_2)
	{
	    this.dMag_y_2 = dMag_y_2;
	}

	public void setMag_z(double dMag_z)
	{
	    this.dMag_z = dMag_z;
	}

	public void setMag_z_2(double dMag_z_2)
	{
	    this.dMag_z_2 = dMag_z_2;
	}

	public void setPitch(double dPitch)
	{
	    this.dPitch = dPitch;
	}

	public void setRoll(double dRoll)
	{
	    this.dRoll = dRoll;
	}

	public void setRot(double dRot)
	{
	    this.dRot = dRot;
	}

	public void setTime_Hour(int nTime_Hour)
	{
	    this.nTime_Hour = nTime_Hour;
	}

	public void setTime_Minute(int nTime_Minute)
	{
	    this.nTime_Minute = nTime_Minute;
	}

	public void setTime_Second(int nTime_Second)
	{
	    this.nTime_Second = nTime_Second;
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

	private boolean bIsIncrease_CheckUp;
	private double dAzimuth_CheckUp;
	private double dDeltaXY;
	/**
	 * Magnetometer A's raw reading, used as it is when A's parameters are unset or have a or c
	 * equal to zero.
	 */
	private double dMag_x;
	private double dMag_y;
	private double dMag_z;
	/**
	 * Read by Position_Geometry_A as the heading; Position computes its own heading from the
	 * magnetometer instead.
	 */
	private double dYaw;
	/**
	 * Magnetometer B's raw reading; Position uses B only when B's parameters are set and these
	 * three are not all 0, otherwise Yaw_2 stays 0 and Yaw_Y equals Yaw.
	 */
	private double dMag_x_2;
	private double dMag_y_2;
	private double dMag_z_2;
	/**
	 * Read by Position_Geometry_B, which also negates pitch and roll.
	 */
	private double dYaw_2;
	private double dYaw_Y;
	private double dAcc_x;
	private double dAcc_y;
	private double dAcc_z;
	/**
	 * In degrees. Position takes them out of the heading, and with the pole length they set the
	 * tip's tilt, the angle whose cosine is cos pitch times cos roll.
	 */
	private double dPitch;
	private double dRoll;
	/**
	 * In degrees a second. The sample counts as stationary when their combined magnitude is under
	 * 1, so 0.5 on each axis (0.87) is stationary and 0.6 on each (1.04) is not.
	 */
	private double dGyro_x;
	private double dGyro_y;
	private double dGyro_z;
	private double dRot;
	/**
	 * Set as int and read back through getters that return double.
	 */
	private int nTime_Hour;
	private int nTime_Minute;
	private int nTime_Second;
}
