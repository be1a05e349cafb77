package com.fenvozo.stovesdkcore.utils;

import java.util.Random;

public abstract class Packet {
  public static final String ID_NOT_AVAILABLE = "ID_NOT_AVAILABLE";
  private static Random      randGen          = new Random();
  /**
   * Digits appear twice in this table, so they come up more often than any single letter.
   */
  private static char[]      numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
                                                      + "0123456789"
                                                      + "ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                                                          .toCharArray();

  /**
   * Set once per process, so IDs look like "a1B9z-0", "a1B9z-1", and so on.
   */
  private static String      prefix           = randomString(5) + "-";

  private static long        id               = 0;

  private String             packetID         = null;

  public Packet() {

  }

  /**
   * Synchronized on the class so concurrent callers never get the same counter value.
   */
  public static synchronized String nextID() {
    return prefix + Long.toString(id++);
  }

  /**
   * Returns a random String of numbers and letters of the specified length.
   * This function uses the <code>Random</code> class for number generation,
   * which is a fast but not cryptographically secure method of generating
   * random numbers.
   * 
   * @param length the desired length of the random <code>String</code> to
   *            return.
   * @return a random String of numbers and letters of the specified length.
   */
  public static String randomString(int length) {
    // Lengths below 1 return null, not an empty string.
    if (length < 1) {
      return null;
    }
    // Create a char buffer to put random letters and numbers in.
    char[] randBuffer = new char[length];
    for (int i = 0; i < randBuffer.length; i++) {
      randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
    }
    return new String(randBuffer);
  }

  /**
   * The ID is assigned lazily on first call and then kept. The ID_NOT_AVAILABLE marker makes this
   * return null.
   */
  public String getPacketID() {
    if (ID_NOT_AVAILABLE.equals(packetID)) {
      return null;
    } else {
      if (packetID == null) {
        packetID = nextID();
      }
      return packetID;
    }
  }
}
