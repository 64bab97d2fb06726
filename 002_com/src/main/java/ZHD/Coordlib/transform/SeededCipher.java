/*
 * Steps one static double through a recurrence modulo 65536 (multiply by 2053, then add 13849) and
 * turns each state into a fraction or a bounded int. encrypt and decrypt reseed that same state
 * and shift each printable ASCII character by one draw, modulo the 95 printable codes, in opposite
 * directions. Because the state is global, a call from any other caller in between changes the
 * sequence the next caller sees.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;

/**
 * Deterministic pseudo-random generator (a linear congruential generator) used
 * to perturb transform parameters and to scramble printable text.  The same
 * seed always yields the same sequence, so both can be inverted.
 */
public final class SeededCipher implements Serializable
{
 /**
  * Shared by every method here and by HelmertParams.apply; each call to nextBounded or nextUnit
  * advances it.
  */
 public static double seed = 10;

 public static int nextBounded(int max)
 {
  // Reducing modulo 65536 before the multiply keeps the product below about 1.35e8, where
  // integer-valued doubles stay exact. Trace from the initial 10: 10*2053+13849 = 34379, which is
  // under 65536 and so unchanged; 34379/65536 is about 0.5246, and with max 100 the result is 52.
  seed = seed - ((int)(seed/65536))*65536.0;
  seed = seed*2053;
  seed = seed+13849;
  seed = seed - ((int)(seed/65536))*65536.0;
  double ret = seed/65536;
  ret = ret*max;
  // Truncation gives a value in [0, max) when the seed is nonnegative.
  return (int)ret;
 }

 public static double nextUnit()
 {
  seed = seed - ((int)(seed/65536))*65536.0;
  seed = seed*2053;
  seed = seed+13849;
  seed = seed - ((int)(seed/65536))*65536.0;
  return seed/65536;
 }

 public static String encrypt(String decrypted, double seedIn)
 {
  seed = seedIn;
  byte[] chars = toBytes(decrypted);
  int i;
  for (i=0;i<chars.length;i++)
  {
   // Only codes 32 to 126 change, and their results stay in that range. decrypt therefore treats
   // the same positions as printable and consumes draws at the same points; every other character
   // is skipped without a draw.
   if ((chars[i] >= 32)&&(chars[i] <= 126))
    chars[i] = (byte)((int)(((int)chars[i] - 32 + 96*nextUnit())%95 + 32));
  }
  return toText(chars);
 }
 public static String decrypt(String encrypted, double seedIn)
 {
  seed = seedIn;
  byte[] chars = toBytes(encrypted);
  int i;
  for (i=0;i<chars.length;i++)
  {
   if ((chars[i] >= 32)&&(chars[i] <= 126))
   {
    // Encrypt adds the fraction 96*u and truncates after the modulo, which equals adding
    // floor(96*u) to the integer code; subtracting that same floor undoes it. For example, 'A'
    // (65) with u about 0.5246 has a floor of 50: 33+50 = 83 gives 115 ('s'), and 115-32-50 = 33
    // gives 'A' again.
    int val = ((int)chars[i] - 32 - (int)(96*nextUnit()))%95;
    // Java's % keeps the sign of the dividend, so a negative remainder is brought back into 0..94
    // here.
    if (val <0) val += 95;
    chars[i] = (byte)((int)(val + 32));
   }
  }
  return toText(chars);
 }

 private static byte[] toBytes(String in)
 {
  // Each char is narrowed to its low 8 bits, so only text made of codes 0 to 127 comes back
  // unchanged through toText.
  char chars[] = in.toCharArray();
  byte[] ret = new byte[chars.length];
  int i;
  for (i=0;i<chars.length;i++)
   ret[i]=(byte)chars[i];
  return ret;
 }
 private static String toText(byte[] b)
 {
  int i;
  String tmp="";
  for (i=0;i<b.length;i++)
   tmp = tmp + (char)b[i];
  return tmp;
 }
}
