package com.pellatec.parse;

/**
 * What the parser reads: all sentences (GNSS_PARSE_ASCII_NULL, the default), or, with
 * COMMAND_NULL, no sentence, every line going to OnRtkRespondBack as a command reply.
 */
public enum GnssParseType {
  GNSS_PARSE_ASCII_NULL(gnssparselibJNI.GNSS_PARSE_ASCII_NULL_get()),
  COMMAND_NULL(gnssparselibJNI.COMMAND_NULL_get());

  public final int swigValue() {
    return swigValue;
  }

  private GnssParseType(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
