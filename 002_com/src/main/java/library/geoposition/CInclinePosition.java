/*
 * Turns one pose reading into a heading and the offset from the antenna to the pole tip, using the
 * magnetic parameters set here. Those parameters are static in the calculator, so every instance
 * shares them. The stationary and interference flags belong to this instance, reflect its last
 * Position call and are false before the first.
 */
package library.geoposition;

public class CInclinePosition{
	
	CInclineCalculate m_InclineCalculate;
	
	public CInclinePosition(){
		m_InclineCalculate=new CInclineCalculate();
	}
	
	public boolean IsStationary(){
		return m_InclineCalculate.InclinePosition_IsStationary ();
		}
	public boolean IsMagneticInterference(){
		return m_InclineCalculate.InclinePosition_IsMagneticInterference(); 
		}
	/**
	 * Returns asin(cos a times cos b) for the two angles in degrees: 0 and 0 give 90, and 30 and 0
	 * give 60.
	 */
	public double GetAngleofPoletoHorizontal(double AngleofPoletoHorizontal,
			 			  double fAngleofPoleProject){
		return m_InclineCalculate.InclinePosition_GetAngleofPoletoHorizontal(AngleofPoletoHorizontal,fAngleofPoleProject);			  
		}
	/**
	 * Returns yaw plus the lean direction plus 180, kept within 0 to 360: pitch 10, roll 0 and yaw
	 * 30 give 30.
	 */
	public double GetAngleofPoleProject(double pitch,double roll,double yaw){
		return m_InclineCalculate.InclinePosition_GetAngleofPoleProject(pitch,roll,yaw);
		}
	public void SetMagneticCorrectPar_A(Incline_MagneticCorrectParameter MagneticCorrectPar_A){
		m_InclineCalculate.InclinePosition_SetMagneticCorrectPar_A(MagneticCorrectPar_A);
		}
	public void SetMagneticCorrectPar_B(Incline_MagneticCorrectParameter MagneticCorrectPar_B){
		m_InclineCalculate.InclinePosition_SetMagneticCorrectPar_B(MagneticCorrectPar_B);
		}
	public void SetMagneticBiasAngle_A(double dMagneticBiasAngle_A){
		m_InclineCalculate.InclinePosition_SetMagneticBiasAngle_A(dMagneticBiasAngle_A);
		}
	public void SetMagneticBiasAngle_B(double dMagneticBiasAngle_B){
		m_InclineCalculate.InclinePosition_SetMagneticBiasAngle_B(dMagneticBiasAngle_B);
		}
	public void SetMagneticTranslationPar(Incline_MagneticTranslationParameter MagneticTranslationPar){
		m_InclineCalculate.InclinePosition_SetMagneticTranslationPar(MagneticTranslationPar);
		}
	/**
	 * With pitch 30, roll 0, a computed heading of 0 and a pole of 2, the tip lies 1 north and
	 * 1.73 below the antenna.
	 */
	public Incline_PosePosition Position(Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New){
		return m_InclineCalculate.InclinePosition_Position(PoseSensorData_New,fHorizontal_Angle_New);
		}
	public Incline_Coordinate_xyh Position_Geometry_A(Incline_Coordinate_xyh Coordinate_xyh_Result,Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New){
		return m_InclineCalculate.InclinePosition_Position_Geometry_A(Coordinate_xyh_Result,PoseSensorData_New,fHorizontal_Angle_New);
		}
	public Incline_Coordinate_xyh Position_Geometry_B(Incline_Coordinate_xyh Coordinate_xyh_Result,Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New){
		return m_InclineCalculate.InclinePosition_Position_Geometry_B(Coordinate_xyh_Result,PoseSensorData_New,fHorizontal_Angle_New);
		}
}
