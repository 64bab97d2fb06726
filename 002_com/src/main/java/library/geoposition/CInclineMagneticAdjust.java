/*
 * Collects a horizontal set (pose level, turned about Z) and a vertical set (rolled onto its side,
 * turned about Y). From both it fits corrections for magnetometers A and B and the rotation of B
 * onto A. Each instance has its own sets and results.
 */
package library.geoposition;

public class CInclineMagneticAdjust{
	
	CInclineCalculate m_InclineCalculate;
	
	public CInclineMagneticAdjust(){
		m_InclineCalculate=new CInclineCalculate();
	}
	
	public void Vertical_Add(Incline_PoseSensorData NewData){
		m_InclineCalculate.MagneticAdjust_Vertical_Add (NewData);
		}
	public int Vertical_GetNumber(){
		return m_InclineCalculate.MagneticAdjust_Vertical_GetNumber ();
		}
	public Incline_PoseSensorData Vertical_GetData(int n){
		return m_InclineCalculate.MagneticAdjust_Vertical_GetData (n);
		}
	public void Vertical_Clear(){
		m_InclineCalculate.MagneticAdjust_Vertical_Clear();
		}
	public void Horizontal_Add(Incline_PoseSensorData NewData){
		m_InclineCalculate.MagneticAdjust_Horizontal_Add (NewData);
		}
	public int Horizontal_GetNumber(){
		return m_InclineCalculate.MagneticAdjust_Horizontal_GetNumber ();
		}
	public Incline_PoseSensorData Horizontal_GetData(int n){
		return m_InclineCalculate.MagneticAdjust_Horizontal_GetData (n);
		}
	public void Horizontal_Clear(){
		m_InclineCalculate.MagneticAdjust_Horizontal_Clear();
		}
	/**
	 * False when either set has fewer than ten samples or a fit fails for either magnetometer; the
	 * getters then keep the last successful results, or freshly created parameters.
	 */
	public boolean Adjust(){
		return m_InclineCalculate.MagneticAdjust_Adjust();
		}
	public Incline_MagneticCorrectParameter GetCorrectPar_A(){
		return m_InclineCalculate.MagneticAdjust_GetCorrectPar_A();
		}
	public Incline_MagneticCorrectParameter GetCorrectPar_B(){
		return m_InclineCalculate.MagneticAdjust_GetCorrectPar_B();
		}
	/**
	 * Angles in degrees about X, Y and Z.
	 */
	public Incline_MagneticTranslationParameter GetCoorTrans(){
		return m_InclineCalculate.MagneticAdjust_GetCoorTrans();
		}
}
