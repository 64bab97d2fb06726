/*
 * Records magnetometer A's readings in the plane of X and Y and forwards every call to a
 * calculator instance it creates itself, so each CInclineFilterXY keeps its own samples, centre
 * and filtered list.
 */
package library.geoposition;

public class CInclineFilterXY{
	
	CInclineCalculate m_InclineCalculate;
	
	public CInclineFilterXY(){
		m_InclineCalculate=new CInclineCalculate();
	}
	
	public void Add(Incline_PoseSensorData NewData){
		m_InclineCalculate.Filter_XY_Add (NewData);
		}
	public int Filter_GetNumber(){
		return m_InclineCalculate.Filter_XY_Filter_GetNumber ();
		}
	public Incline_PoseSensorData Filter_GetData(int n){
		return m_InclineCalculate.Filter_XY_Filter_GetData (n);
		}
	public Incline_PoseSensorCenterParameter GetCenterPar(){
		return m_InclineCalculate.Filter_XY_GetCenterPar ();
		}
	public boolean IsRecordOK(){
		return m_InclineCalculate.Filter_XY_IsRecordOK ();
		}
	/**
	 * Rebuilds the list that Filter_GetNumber and Filter_GetData read, which stays empty until
	 * this is called and again after Clear.
	 */
	public boolean Filter(){
		return m_InclineCalculate.Filter_XY_Filter ();
		}
	public int GetRecordRate(){
		return m_InclineCalculate.Filter_XY_GetRecordRate ();
		}
	public void Clear (){
		m_InclineCalculate.Filter_XY_Clear();
		}
}
