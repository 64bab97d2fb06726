/*
 * Records magnetometer A's readings in the plane of X and Z and forwards every call to its own
 * calculator instance; the centre's Y is the mean of the Y readings, not a fitted value.
 */
package library.geoposition;

public class CInclineFilterXZ{
	
	CInclineCalculate m_InclineCalculate;
	
	public CInclineFilterXZ(){
		m_InclineCalculate=new CInclineCalculate();
	}
	
	public void Add(Incline_PoseSensorData NewData){
		m_InclineCalculate.Filter_XZ_Add (NewData);
		}
	public int Filter_GetNumber(){
		return m_InclineCalculate.Filter_XZ_Filter_GetNumber ();
		}
	public Incline_PoseSensorData Filter_GetData(int n){
		return m_InclineCalculate.Filter_XZ_Filter_GetData (n);
		}
	public Incline_PoseSensorCenterParameter GetCenterPar(){
		return m_InclineCalculate.Filter_XZ_GetCenterPar ();
		}
	/**
	 * True only when samples fall in all 36 sectors around the centre; samples in 18 sectors give
	 * a record rate of 50.
	 */
	public boolean IsRecordOK(){
		return m_InclineCalculate.Filter_XZ_IsRecordOK ();
		}
	public boolean Filter(){
		return m_InclineCalculate.Filter_XZ_Filter ();
		}
	public int GetRecordRate(){
		return m_InclineCalculate.Filter_XZ_GetRecordRate ();
		}
	public void Clear(){
		m_InclineCalculate.Filter_XZ_Clear();
		}
}
