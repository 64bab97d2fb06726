/*
 * Runs DatumShiftConverter and then EllipsoidHeightCalc to get latitude and longitude in degrees
 * and an ellipsoid height. It returns 0 only when both steps succeed and -1 otherwise.
 */
package com.pellatec.project;

class GeodeticConverter {
	public double getHeight() {
		return height;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	private double latitude;
	private double longitude;
	private double height;
	
	public GeodeticConverter(){
		
	}
	
	public int transform(double latitude, double longitude,
		    double height, int meridian)
	{
		DatumShiftConverter shiftConverter = new DatumShiftConverter();
		if (shiftConverter.toGeodeticDegrees(latitude, longitude, meridian) == 0)
		{
		  this.latitude = shiftConverter.getLatitude();
		  this.longitude = shiftConverter.getLongitude();

		  EllipsoidHeightCalc heightConverter =
		      new EllipsoidHeightCalc();
		  // If the height step fails, latitude and longitude are already updated but height keeps
		  // its earlier value.
		  if (heightConverter.convert(this.latitude, this.longitude, height) == 0)
		  {
		    this.height = heightConverter.getEllipsoidHeight();
		    return 0;
		  }
		}
		return -1;
	}
}
