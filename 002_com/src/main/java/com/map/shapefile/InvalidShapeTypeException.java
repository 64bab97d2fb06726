package com.map.shapefile;

/**
Thrown when working with an invalid shape type.
*/
public class InvalidShapeTypeException extends RuntimeException 
{
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public InvalidShapeTypeException() 
  {
    super();
  }
  public InvalidShapeTypeException(String msg) 
  {
    super(msg);
  }
}
