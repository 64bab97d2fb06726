/*
 * Reads a projection file written as bracketed WKT text and pulls an ellipsoid and a projection
 * parameter set out of it. parseFile loads the whole file into one string, and parseNode builds a
 * WktNode tree from it with splitTopLevel and extractBody. findNode and getParameter then look up
 * nodes and numbers in that tree. Results stay in fields read through getEllipsoid and
 * getProjection, and parseFile resets them to null at the start of each call.
 */
package com.pellatec.layer;

import com.pellatec.base.StringSplitter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ProjectionFileParser
{
	private String text = "";

	/**
	 * One bracketed element: name is the text before its first '[', value is the unquoted body
	 * inside its brackets, and children are the bracketed elements found in that body.
	 */
	private class WktNode
	{
		public WktNode() 
		{
			name = "";
			value = "";
			children = new ArrayList<WktNode>();
		}
		
		public String name;
		public String value;
		
		public List<WktNode> children;
	}

	// Splits on commas that are not nested inside brackets
	private List<String> splitTopLevel(String strContent)
	{
		// nStack counts open brackets, so a comma inside them stays in the current piece.
		// "A[1,2],B" yields "A[1,2]" and "B", and empty input yields one empty string.
		int nStack = 0;
		StringBuffer strText = new StringBuffer();
		List<String> ListResult = new ArrayList<String>();
		for (int i=0;i<strContent.length();i++)
		{
			if ( (nStack == 0) && (strContent.charAt(i) == ',') )
			{
				ListResult.add(strText.toString());
				
				strText = new StringBuffer();
			}
			else
			{
				if (strContent.charAt(i) == '[')
					nStack++;
				
				if (strContent.charAt(i) == ']')
					nStack--;
				
				strText.append( strContent.charAt(i) );
			}
		}
		
		ListResult.add(strText.toString());
		
		return ListResult;
	}
	
	/**
	 * Text without '[', such as a number or a quoted name, gives null, so only bracketed elements
	 * become children. PARAMETER["scale_factor",0.9996] becomes a node whose value is
	 * scale_factor,0.9996, with no children.
	 */
	private WktNode parseNode(String strText) 
	{
		if (strText.indexOf('[') < 0)
			return null;

		WktNode o = new WktNode();
		o.name = strText.substring(0, strText.indexOf('['));
		o.value = extractBody(strText);
		List<String> aTemp = splitTopLevel(o.value);
		for(int i=0; i<aTemp.size(); i++)
		{
			WktNode oo = parseNode( aTemp.get(i) );
			if (oo != null)
				o.children.add(oo);
		}
		
		return o;
	}


	public ProjectionFileParser()
	{
		ellipsoid = null;
		projection = null;
	}
	

	private CoordinateSystem_EllipsoidParameter ellipsoid;
	private CoordinateSystem_ProjectParameter projection;
	
	public CoordinateSystem_EllipsoidParameter getEllipsoid()
	{
		return ellipsoid;
	}
	
	public CoordinateSystem_ProjectParameter getProjection()
	{
		return projection;
	}

	
	/**
	 * Returns false if the file is missing or unreadable, if no SPHEROID with exactly three fields
	 * exists, or if PROJCS or its PROJECTION name is missing. A file with a valid SPHEROID but no
	 * PROJCS still leaves the ellipsoid set.
	 */
	public boolean parseFile(String strFile) 
	{
		File FTemp = new File(strFile);

		text = "";
		ellipsoid = null;
		projection = null;
		
		if (!FTemp.exists())
			return false;

		String strContent;
		FileInputStream fin;
		try
		{
			fin = new FileInputStream(FTemp);
			
			byte[] buffer = new byte[1024];
			strContent = "";
			int len = 0;
			// Each chunk is decoded with the platform default charset and appended, so the whole
			// file ends up in one string.
			while ((len = fin.read(buffer)) != -1)
				strContent += new String(buffer,0,len);
			
			fin.close();
		} catch (Exception e){
			return false;
		}
		
		WktNode nodeRoot = parseNode(strContent); 
		
		StringSplitter spliter = new StringSplitter();
		// Uses the first SPHEROID found depth-first anywhere in the tree. Its split must give
		// exactly three fields: the name, then two numbers.
		WktNode nodeSpheroid = findNode(nodeRoot, "SPHEROID");
		if (nodeSpheroid == null)
			return false;
		if ( 3 != spliter.split(nodeSpheroid.value, ",") )
			return false;
		ellipsoid = new CoordinateSystem_EllipsoidParameter();
		ellipsoid.setStrName( spliter.getString(0) );
		ellipsoid.setDa( spliter.getDouble(1) );
		ellipsoid.setDf( spliter.getDouble(2) );
		
		WktNode nodeProjcs = findNode(nodeRoot, "PROJCS");
		if (nodeProjcs == null)
			return false;
		projection = new CoordinateSystem_ProjectParameter();
		String strProjection = "";
		WktNode nodePrj = findNode(nodeProjcs, "PROJECTION");
		if (nodePrj != null) 
		{
			strProjection = nodePrj.value;
		}
		
		if (strProjection.isEmpty())
		{
			projection = null;
			return false;
		}
		
		// Each known projection name picks a type code for setNType. A parameter absent from
		// PROJCS reads as 0 through getParameter.
		if ( strProjection.equalsIgnoreCase("Lambert_Conformal_Conic_1SP") ) 
		{
			projection.setNType( 6 );
			projection.setDCentralMeridian( getParameter(nodeProjcs, "central_meridian") );
			projection.setDTx( getParameter(nodeProjcs, "false_northing") );
			projection.setDTy( getParameter(nodeProjcs, "false_easting") );
			projection.setDTK( getParameter(nodeProjcs, "scale_factor") );
			projection.setDReferenceLatitude( getParameter(nodeProjcs, "latitude_of_origin") );
		}
		else if (strProjection.equalsIgnoreCase("Lambert_Conformal_Conic_2SP") )
		{
			// The two-parallel form reads both standard parallels and sets no scale factor.
			projection.setNType( 7 );
			projection.setDCentralMeridian( getParameter(nodeProjcs, "central_meridian") );
			projection.setDReferenceLatitude( getParameter(nodeProjcs, "latitude_of_origin") );
			projection.setDTx(  getParameter(nodeProjcs, "false_northing") );
			projection.setDTy(  getParameter(nodeProjcs, "false_easting") );
			projection.setDParallel1( getParameter(nodeProjcs, "standard_parallel_1") );
			projection.setDParallel2( getParameter(nodeProjcs, "standard_parallel_2") );
		}
		else if (strProjection.equalsIgnoreCase("Transverse_Mercator") ) 
		{
			projection.setNType( 2 );
			projection.setDCentralMeridian( getParameter(nodeProjcs, "central_meridian") );
			projection.setDTx( getParameter(nodeProjcs, "false_northing") );
			projection.setDTy( getParameter(nodeProjcs, "false_easting") );
			projection.setDTK( getParameter(nodeProjcs, "scale_factor") );
			projection.setDReferenceLatitude( getParameter(nodeProjcs, "latitude_of_origin") );
		}
		else 
		{
			// Any other projection name gets code 0 and the same parameters as the transverse
			// Mercator branch.
			projection.setNType( 0 );
			projection.setDCentralMeridian( getParameter(nodeProjcs, "central_meridian") );
			projection.setDTx( getParameter(nodeProjcs, "false_northing") );
			projection.setDTy( getParameter(nodeProjcs, "false_easting") );
			projection.setDTK( getParameter(nodeProjcs, "scale_factor") );
			projection.setDReferenceLatitude( getParameter(nodeProjcs, "latitude_of_origin") );			
		}
		
		return true;
	}
	
	/**
	 * Searches depth-first in child order and returns the first node whose name matches, ignoring
	 * case, or null if none does. A null root, as when the file had no '[', gives null.
	 */
	public WktNode findNode(WktNode o, String strName) 
	{
		if (o == null)
			return null;
		
		if ( o.name.equalsIgnoreCase(strName) )
			return o;

		for (int i=0;i<o.children.size();i++) 
		{
			WktNode ooo = findNode( o.children.get(i),strName );
			if ( ooo!=null )
			{
				return ooo;
			}
		}
		return null;
	}

	// Returns the text inside the outermost brackets, without quotes
	private String extractBody(String strText) 
	{
		// A closing bracket is counted before the test and an opening one after it, so the
		// outermost pair is dropped while inner brackets are kept. For example, A["x",B[1]] gives
		// x,B[1].
		StringBuffer strTempText = new StringBuffer();
		int nStack = 0;
		for (int i=0; i<strText.length(); i++)
		{
			if ( strText.charAt(i) == '\"' )
				continue; 
			
			if ( strText.charAt(i) == ']' )
				nStack--;

			if (nStack > 0)
			{
				strTempText.append( strText.charAt(i) );
			}
			
			if ( strText.charAt(i) == '[' )
				nStack++;
		}
		
		return strTempText.toString();
	}
	
	/**
	 * Checks only direct children named PARAMETER and returns the number after the first one whose
	 * first field matches strName, ignoring case. An absent parameter or a null node gives 0, the
	 * same as a real zero.
	 */
	public double getParameter(WktNode o, String strName) 
	{
		if (o == null)
			return 0;
		
		for (int i=0; i<o.children.size(); i++) 
		{
			
			WktNode ooo = o.children.get(i);
			if (ooo.name.equalsIgnoreCase("PARAMETER")) 
			{ 
				StringSplitter spliter = new StringSplitter();
				spliter.split(ooo.value, ",");
				if (strName.equalsIgnoreCase(spliter.getString(0))) 
				{
					return spliter.getDouble(1);
				}
			}
		}
		return 0;
	}
}
