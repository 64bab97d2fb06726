/*
 * Converts two input coordinates into latitude and longitude in degrees in three steps: a grid
 * shift from GridShiftModel, a SimilarityTransform whose parameters depend on the meridian, then
 * Stereo70Inverse. Read the result through the getters after toGeodeticDegrees returns 0. On -1
 * the fields keep their earlier values, which are 0.0 for a new instance.
 */
package com.pellatec.project;

class DatumShiftConverter {
	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	private double latitude;
	private double longitude;
	
	public DatumShiftConverter(){

	}
	
	public int toGeodeticDegrees(double latitude, double longitude, int meridian){
		double shiftLatInRadians = 0.0;
		double shiftLonInRadians = 0.0;
		String gridFileName = "";

		// Only meridians 70 and 30 select a grid file and transform parameters. Any other value
		// leaves the file name empty, and easting and northing stay at 0.0.
		if (meridian == 70)
			gridFileName = ProjectionConstants.krasovschiGridFile;

		if (meridian == 30)
			gridFileName = ProjectionConstants.stereo30GridFile;

		GridShiftModel gridShiftModel =
			new GridShiftModel(latitude, longitude, gridFileName);

		// The method continues only when interpolation returns 0. Any other result returns -1
		// before any shift is applied or anything is projected.
		if (gridShiftModel.interpolate() == 0)
		{
		    shiftLatInRadians = gridShiftModel.getNorthingShift();
		    shiftLonInRadians = gridShiftModel.getEastingShift();
		  
		    latitude -= shiftLatInRadians;
		    longitude -= shiftLonInRadians;

		    double easting = 0.0;
		    double northing = 0.0;
		  
		    if (meridian == 70)
		    {
		      SimilarityTransform forwardSimilarity =
			new SimilarityTransform(ProjectionConstants.inverseParamA1,
					ProjectionConstants.inverseParamA2,
					ProjectionConstants.inverseParamB1,
					ProjectionConstants.inverseParamB2);
		      forwardSimilarity.project(latitude, longitude);
		      easting = forwardSimilarity.getEasting();
		      northing = forwardSimilarity.getNorthing();
		    }
		  
		    if (meridian == 30)
		    {
		      SimilarityTransform st =
			new SimilarityTransform(ProjectionConstants.shift30Dx,
					ProjectionConstants.shift30Dy, 
					ProjectionConstants.shift30Scale,
					ProjectionConstants.shift30Rotation);
		      st.project(latitude, longitude);
		      easting = st.getEasting();
		      northing = st.getNorthing();
		    }

		    Stereo70Inverse stereo70Inverse =
		      new Stereo70Inverse(ProjectionConstants.semiMajorAxis,
					  ProjectionConstants.inverseFlattening);
		    stereo70Inverse.unproject(northing, easting);
		    this.latitude = stereo70Inverse.getLatitude();
		    this.longitude = stereo70Inverse.getLongitude();
		    // Converts radians to degrees, so π/4 becomes 45.0.
		    this.latitude = this.latitude * 180.0 / Math.PI;
		    this.longitude = this.longitude * 180.0 / Math.PI;
		  
		    return 0;
		}
		return -1;
	}
}
