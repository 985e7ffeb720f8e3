/*
 * Wraps an ordered list of Segments and checks, at construction, that no segment starts before the
 * one before it ends.
 */
package app.slowmotion;

import common.MetadataEntry;

import java.util.ArrayList;

import util.Assertions;

/** A list of {@link Segment}s which contains slow motion data. */
public final class SlowMotion implements MetadataEntry {

  public final ArrayList<Segment> segments;

  public SlowMotion(ArrayList<Segment> segments) {
    // The list is kept as given, so equality, hashing and toString follow whatever it holds.
    this.segments = segments;
    // Segments must not overlap each other.
    boolean hasOverlap = false;
    if (!segments.isEmpty()) {
      // Only neighbours are compared, each against the previous end: 0–100 then 100–200 passes
      // because touching is allowed, 0–100 then 50–150 fails, and 100–200 then 0–50 fails too; an
      // empty or one-entry list passes.
      long previousTimeMs = segments.get(0).endTimeMs;
      for (int i = 1; i < segments.size(); ++i) {
        if (segments.get(i).startTimeMs < previousTimeMs) {
          hasOverlap = true;
          break;
        }
        previousTimeMs = segments.get(i).endTimeMs;
      }
    }
    Assertions.checkArgument(!hasOverlap);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    SlowMotion that = (SlowMotion) other;
    return this.segments.equals(that.segments);
  }

  @Override
  public int hashCode() {
    return segments.hashCode();
  }

  @Override
  public String toString() {
    return "SlowMotion: segments=" + segments;
  }
}
