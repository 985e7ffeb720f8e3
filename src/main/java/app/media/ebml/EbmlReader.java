/*
 * Keeps an EBML reader's state: a varint reader, an open-element stack and an 8-byte scratch
 * buffer. readBigEndian reads size bytes (at most 8) most significant first, so 0x01 0x02 gives
 * 258.
 */
package app.media.ebml;

import app.callback.CallbackHolder;

import F0.o_2;

import java.util.ArrayDeque;

public final class EbmlReader {
  public CallbackHolder source;
  public int sizeLength;
  public int idLength;
  public long elementSize;

  public final byte[] scratch = new byte[8];
  public final ArrayDeque openElements = new ArrayDeque();
  public final VarintReader varintReader = new VarintReader();

  public final long readBigEndian(o_2 input, int size) {
    input.readFully(scratch, 0, size);
    long value = 0;
    for (int i = 0; i < size; ++i) {
      value = (value << 8) | (scratch[i] & 0xffL);
    }
    return value;
  }
}
