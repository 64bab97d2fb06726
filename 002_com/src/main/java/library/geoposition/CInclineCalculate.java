package library.geoposition;

/**
 * Package-private bridge to the native InclinePosition library. Each public wrapper class creates
 * its own instance and forwards every call to it.
 */
final class CInclineCalculate{
	static {
		//加载JNI
		try{    
			// Runs once, when the class is first initialized. The library is therefore bound
			// before any wrapper can reach a native method.
			System.loadLibrary("InclinePosition");
			} catch (Exception e) {                     
		      e.printStackTrace();  
		    } 
		}
	
	/**
	 * All of these are instance methods, so they can only be called through an object. The
	 * wrappers keep that object in m_InclineCalculate.
	 */
	native boolean InclinePosition_IsStationary();
	native boolean InclinePosition_IsMagneticInterference();
	native double InclinePosition_GetAngleofPoletoHorizontal(double x ,double y );
	native double InclinePosition_GetAngleofPoleProject(double x ,double y ,double z );
	native void InclinePosition_SetMagneticCorrectPar_A(Incline_MagneticCorrectParameter MagneticCorrectPar_A);
	native void InclinePosition_SetMagneticCorrectPar_B(Incline_MagneticCorrectParameter MagneticCorrectPar_B);
	native void InclinePosition_SetMagneticBiasAngle_A(double dMagneticBiasAngle_A);
	native void InclinePosition_SetMagneticBiasAngle_B(double dMagneticBiasAngle_B);
	native void InclinePosition_SetMagneticTranslationPar(Incline_MagneticTranslationParameter MagneticTranslationPar);
	/**
	 * These are public, but the class itself is package-private. Callers outside
	 * library.geoposition reach them only through CInclinePosition.
	 */
	public native Incline_PosePosition InclinePosition_Position(Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New);
	public native Incline_Coordinate_xyh InclinePosition_Position_Geometry_A(Incline_Coordinate_xyh Coordinate_xyh_Result,Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New);
	public native Incline_Coordinate_xyh InclinePosition_Position_Geometry_B(Incline_Coordinate_xyh Coordinate_xyh_Result,Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New);
	public native int test_fun(double x,int y);

	/**
	 * The Filter_XY, Filter_XZ and MagneticAdjust groups each have their own
	 * Add/GetNumber/GetData/Clear set. GetData passes its index to native code without a check on
	 * this side.
	 */
	native void Filter_XY_Add(Incline_PoseSensorData NewData);
	native boolean Filter_XY_Filter();
	native int Filter_XY_Filter_GetNumber();
	native Incline_PoseSensorData Filter_XY_Filter_GetData(int n);
	native Incline_PoseSensorCenterParameter Filter_XY_GetCenterPar();
	native boolean Filter_XY_IsRecordOK();
	native int Filter_XY_GetRecordRate();
	native void Filter_XY_Clear();

	native void Filter_XZ_Add(Incline_PoseSensorData NewData);
	native boolean Filter_XZ_Filter();
	native int Filter_XZ_Filter_GetNumber();
	native Incline_PoseSensorData Filter_XZ_Filter_GetData(int n);
	native Incline_PoseSensorCenterParameter Filter_XZ_GetCenterPar();
	native boolean Filter_XZ_IsRecordOK();
	native int Filter_XZ_GetRecordRate();
	native void Filter_XZ_Clear();

	native void MagneticAdjust_Vertical_Add(Incline_PoseSensorData NewData);
	native int MagneticAdjust_Vertical_GetNumber();
	native Incline_PoseSensorData MagneticAdjust_Vertical_GetData(int n);
	native void MagneticAdjust_Vertical_Clear();
	native void MagneticAdjust_Horizontal_Add(Incline_PoseSensorData NewData);
	native int MagneticAdjust_Horizontal_GetNumber();
	native Incline_PoseSensorData MagneticAdjust_Horizontal_GetData(int n);
	native void MagneticAdjust_Horizontal_Clear();
	native boolean MagneticAdjust_Adjust();
	native Incline_MagneticCorrectParameter MagneticAdjust_GetCorrectPar_A();
	native Incline_MagneticCorrectParameter MagneticAdjust_GetCorrectPar_B();
	native Incline_MagneticTranslationParameter MagneticAdjust_GetCoorTrans();
}
