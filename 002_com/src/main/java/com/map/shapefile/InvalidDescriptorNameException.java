package com.map.shapefile;

/**
  Thrown when an invalid Descriptor name is passed to a class.
  */
public class InvalidDescriptorNameException extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public InvalidDescriptorNameException()
  {
    super();
  }
  
  public InvalidDescriptorNameException(String msg) 
  {
    super(msg);
  }
}
