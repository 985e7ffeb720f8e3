/*
 * Reads variable-length integers whose byte count is the position of the first set bit in the
 * first byte, decoding them through decodeValue.
 */
package app.media.ebml;

import F0.o_2;

public final class VarintReader {

  public static final long[] LENGTH_MASKS = {
    0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L,
  };

  public final byte[] buffer = new byte[8];

  public int state;
  public int length;

  public static long decodeValue(byte[] buffer, int length, boolean removeLengthMask) {
    long value = buffer[0] & 0xFFL;
    if (removeLengthMask) {
      // Clears only the marker bit: for length 2 and first byte 0x41, 0x41 & ~0x40 leaves 0x01,
      // and a next byte of 0x05 then gives 0x105 = 261.
      value &= ~LENGTH_MASKS[length - 1];
    }
    for (int i = 1; i < length; i++) {
      value = (value << 8) | (buffer[i] & 0xFFL);
    }
    return value;
  }

  public final long readVarint(
      o_2 input,
      boolean allowEndOfInput,
      boolean removeLengthMask,
      int maximumAllowedLength) {

    // State 1 means the first byte and length are already known, so a call made after readFully
    // threw resumes without rereading the first byte.
    if (state == 0) {
      if (!input.b(buffer, 0, 1, allowEndOfInput)) {
        return -1;
      }

      // The position of the first set bit in the first byte gives the total length.
      length = -1;
      int firstByte = buffer[0] & 0xFF;
      for (int i = 0; i < 8; i++) {
        if ((firstByte & LENGTH_MASKS[i]) != 0) {
          length = i + 1;
          break;
        }
      }
      if (length == -1) {
        throw new IllegalStateException("No valid varint length mask found");
      }

      state = 1;
    }

    if (length > maximumAllowedLength) {
      state = 0;
      return -2;
    }

    if (length != 1) {
      input.readFully(buffer, 1, length - 1);
    }
    state = 0;
    return decodeValue(buffer, length, removeLengthMask);
  }
}
