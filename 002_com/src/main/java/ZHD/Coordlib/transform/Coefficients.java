/*
 * Holds one axis's coefficients for a two-variable second-degree polynomial, together with the
 * input and output offsets used around it; clone copies all eight fields into a new instance.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;

public final class Coefficients implements Serializable
{
	public double inputOffset;
	
	public double outputOffset;
	
	public double constant;
	
	public double linearX;
	
	public double linearY;
	
	public double crossXY;
	
	public double quadX;
	
	public double quadY;

	@Override
	public Coefficients clone()
	{
		Coefficients result = new Coefficients();
		result.inputOffset = inputOffset;
        result.outputOffset = outputOffset;
        result.constant = constant;
        result.linearX = linearX;
        result.linearY = linearY;
        result.crossXY = crossXY;
        result.quadX = quadX;
        result.quadY = quadY;
        return(result);
	}
}
