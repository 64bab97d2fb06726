/*
 * Holds the x and y coefficient sets of a plane transformation, plus a type code and an offset.
 * serialize reads or writes the sixteen coefficients as text lines. clone makes a copy that
 * includes offset and type. perturb and unperturb add or subtract the same eight seeded values on
 * matching fields of both axes. GridTransform passes offset to that pair of methods, so given the
 * same argument both calls start from the same seed.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class TransformParams implements Serializable
{
	public Coefficients xCoeffs;
    
	public Coefficients yCoeffs;
    
	public int type;

	public double offset;

	/**
	 * Both coefficient sets are created here, so serialize, clone and the perturb methods can
	 * write fields without null checks.
	 */
	public TransformParams()
	{
		xCoeffs = new Coefficients();
		yCoeffs = new Coefficients();
	}

	/**
	 * Turns a null line from the end of input, or an unparsable one, into 0.0, because the
	 * exception parseDouble throws on either is caught.
	 */
	private static double parseDoubleOrZero(String text)
	{
		try
		{
			return Double.parseDouble(text);
		}
		catch (Exception e)
		{
			return 0.0;
		}
	}

	/**
	 * Seeds SeededCipher with dm + 11 and draws eight values from nextBounded(100), assigning them
	 * in a fixed order to the eight fields. x and y receive the same eight values. unperturb draws
	 * in the same order and subtracts, so changing the order or count here breaks the pairing. The
	 * seed is a static field shared with every other SeededCipher user.
	 */
	public void perturb(double dm)
	{
		double r1, r2, r3, r4, r5, r6, r7, dt;
	    int i;
		SeededCipher.seed = dm + 11.0;
	    r1 = SeededCipher.nextBounded(100);
	    r2 = SeededCipher.nextBounded(100);
	    r3 = SeededCipher.nextBounded(100);
	    r4 = SeededCipher.nextBounded(100);
	    r5 = SeededCipher.nextBounded(100);
	    r6 = SeededCipher.nextBounded(100);
	    r7 = SeededCipher.nextBounded(100);
	    i = SeededCipher.nextBounded(100);
	    dt = i;
	    xCoeffs.inputOffset += r1; xCoeffs.outputOffset += r2; xCoeffs.constant += r3; xCoeffs.linearX += r4; xCoeffs.linearY += r5; 
	    xCoeffs.crossXY += r6; xCoeffs.quadX += r7; xCoeffs.quadY += dt;
	    yCoeffs.inputOffset += r1; yCoeffs.outputOffset += r2; yCoeffs.constant += r3; yCoeffs.linearX += r4; yCoeffs.linearY += r5; 
	    yCoeffs.crossXY += r6; yCoeffs.quadX += r7; yCoeffs.quadY += dt;
	}

	/**
	 * encrypt true writes and false reads the same sixteen lines: all x fields, then all y fields,
	 * in a fixed order. Both branches must keep that order. offset and type are not included. A
	 * missing line reads as 0.0. An IOException is rethrown unchecked and fields already read keep
	 * their new values.
	 */
	public void serialize(BufferedWriter output, BufferedReader input, boolean encrypt)
	{
		try
		{
	        if (encrypt)
	        {
	        	// Each value is written with Double.toString, which parseDouble reads back to the
	        	// same double.
	        	output.write(new Double(xCoeffs.inputOffset).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.outputOffset).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.constant).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.linearX).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.linearY).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.crossXY).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.quadX).toString());
	            output.newLine();
	            output.write(new Double(xCoeffs.quadY).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.inputOffset).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.outputOffset).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.constant).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.linearX).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.linearY).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.crossXY).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.quadX).toString());
	            output.newLine();
	            output.write(new Double(yCoeffs.quadY).toString());
	            output.newLine();
	        }
	        else
	        {
	        	// Once the stream ends, readLine returns null for every remaining line, so the
	        	// later fields become 0.0 instead of throwing.
	        	String s1 = input.readLine();
	            xCoeffs.inputOffset = parseDoubleOrZero(s1);
	            String s2 = input.readLine();
	            xCoeffs.outputOffset = parseDoubleOrZero(s2);
	            String s3 = input.readLine();
	            xCoeffs.constant = parseDoubleOrZero(s3);
	            String s4 = input.readLine();
	            xCoeffs.linearX = parseDoubleOrZero(s4);
	            String s5 = input.readLine();
	            xCoeffs.linearY = parseDoubleOrZero(s5);
	            String s6 = input.readLine();
	            xCoeffs.crossXY = parseDoubleOrZero(s6);
	            String s7 = input.readLine();
	            xCoeffs.quadX = parseDoubleOrZero(s7);
	            String s8 = input.readLine();
	            xCoeffs.quadY = parseDoubleOrZero(s8);
	            String s9 = input.readLine();
	            yCoeffs.inputOffset = parseDoubleOrZero(s9);
	            String s10 = input.readLine();
	            yCoeffs.outputOffset = parseDoubleOrZero(s10);
	            String s11 = input.readLine();
	            yCoeffs.constant = parseDoubleOrZero(s11);
	            String s12 = input.readLine();
	            yCoeffs.linearX = parseDoubleOrZero(s12);
	            String s13 = input.readLine();
	            yCoeffs.linearY = parseDoubleOrZero(s13);
	            String s14 = input.readLine();
	            yCoeffs.crossXY = parseDoubleOrZero(s14);
	            String s15 = input.readLine();
	            yCoeffs.quadX = parseDoubleOrZero(s15);
	            String s16 = input.readLine();
	            yCoeffs.quadY = parseDoubleOrZero(s16);
	        }
		}
		catch (IOException e)
		{
		    throw new RuntimeException(e);
		}
	}

	@Override
	public TransformParams clone()
	{
		// Copies into the coefficient objects that the new instance's constructor allocates, so
		// the copy shares no Coefficients with this one. Unlike serialize, it also carries offset
		// and type.
		TransformParams param = new TransformParams();
		param.xCoeffs.outputOffset = xCoeffs.outputOffset;
	    param.xCoeffs.inputOffset = xCoeffs.inputOffset;
	    param.xCoeffs.constant = xCoeffs.constant;
	    param.xCoeffs.linearX = xCoeffs.linearX; param.xCoeffs.linearY = xCoeffs.linearY; param.xCoeffs.crossXY = xCoeffs.crossXY;
	    param.xCoeffs.quadX = xCoeffs.quadX; param.xCoeffs.quadY = xCoeffs.quadY;
	    param.yCoeffs.outputOffset = yCoeffs.outputOffset;
	    param.yCoeffs.inputOffset = yCoeffs.inputOffset;
	    param.yCoeffs.constant = yCoeffs.constant;
	    param.yCoeffs.linearX = yCoeffs.linearX; param.yCoeffs.linearY = yCoeffs.linearY; param.yCoeffs.crossXY = yCoeffs.crossXY;
	    param.yCoeffs.quadX = yCoeffs.quadX; param.yCoeffs.quadY = yCoeffs.quadY;
	    param.offset = offset;
	    param.type = type;
	    return(param);	
	}

	/**
	 * Reverses perturb using the same seed and draw order, subtracting each value. If perturb
	 * added a draw of 37 to xCoeffs.linearX, this call subtracts 37 when given the same dm.
	 */
	public void unperturb(double dm)
	{
		double r1, r2, r3, r4, r5, r6, r7, dt;
	    int i;
		SeededCipher.seed = dm + 11.0;
	    r1 = SeededCipher.nextBounded(100);
	    r2 = SeededCipher.nextBounded(100);
	    r3 = SeededCipher.nextBounded(100);
	    r4 = SeededCipher.nextBounded(100);
	    r5 = SeededCipher.nextBounded(100);
	    r6 = SeededCipher.nextBounded(100);
	    r7 = SeededCipher.nextBounded(100);
	    i = SeededCipher.nextBounded(100);
	    dt = i;
	    xCoeffs.inputOffset -= r1; xCoeffs.outputOffset -= r2; xCoeffs.constant -= r3; xCoeffs.linearX -= r4; xCoeffs.linearY -= r5; 
	    xCoeffs.crossXY -= r6; xCoeffs.quadX -= r7; xCoeffs.quadY -= dt;
	    yCoeffs.inputOffset -= r1; yCoeffs.outputOffset -= r2; yCoeffs.constant -= r3; yCoeffs.linearX -= r4; yCoeffs.linearY -= r5; 
	    yCoeffs.crossXY -= r6; yCoeffs.quadX -= r7; yCoeffs.quadY -= dt;
	}
}
