/*
 * Holds one slow-motion span as start and end times in milliseconds plus a speed divisor, compared
 * and hashed by all three values.
 */
package app.slowmotion;

import java.util.Objects;

import util.Assertions;

/** A slow motion segment. */
public final class Segment {

  /** The start time in milliseconds. */
  public final long startTimeMs;

  /** The end time in milliseconds. */
  public final long endTimeMs;

  /** The speed divisor. */
  public final int speedDivisor;

  public Segment(int speedDivisor, long startTimeMs, long endTimeMs) {
    // Rejects an empty or reversed span: start 100 with end 100 fails, start 100 with end 200
    // passes; speedDivisor is not checked.
    Assertions.checkArgument(startTimeMs < endTimeMs);
    this.startTimeMs = startTimeMs;
    this.endTimeMs = endTimeMs;
    this.speedDivisor = speedDivisor;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    Segment that = (Segment) other;
    return this.startTimeMs == that.startTimeMs
        && this.endTimeMs == that.endTimeMs
        && this.speedDivisor == that.speedDivisor;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares.
    return Objects.hash(startTimeMs, endTimeMs, speedDivisor);
  }

  @Override
  public String toString() {
    return "Segment: startTimeMs=" + startTimeMs + ", endTimeMs=" + endTimeMs
        + ", speedDivisor=" + speedDivisor;
  }
}
