/*
 * Holds the capture frame rate and the SVC temporal layer count as a value compared and hashed by
 * both fields.
 */
package app.slowmotion;

import common.MetadataEntry;

/** Contains smta metadata: the capture frame rate and the SVC temporal layer count. */
public final class SmtaMetadata implements MetadataEntry {

  public final float captureFrameRate;

  public final int svcTemporalLayerCount;

  public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
    this.captureFrameRate = captureFrameRate;
    this.svcTemporalLayerCount = svcTemporalLayerCount;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || SmtaMetadata.class != other.getClass()) {
      return false;
    }
    SmtaMetadata that = (SmtaMetadata) other;
    // The frame rates compare with float ==, so they must match exactly.
    return this.captureFrameRate == that.captureFrameRate
        && this.svcTemporalLayerCount == that.svcTemporalLayerCount;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Starts at 17 and folds in each field with multiplier 31: for rate 30.0 and 2 layers the
    // result is 31 * (31 * 17 + Float.hashCode(30.0f)) + 2.
    result = 31 * result + Float.valueOf(captureFrameRate).hashCode();
    result = 31 * result + svcTemporalLayerCount;
    return result;
  }

  @Override
  public String toString() {
    return "smta: captureFrameRate=" + captureFrameRate + ", svcTemporalLayerCount=" + svcTemporalLayerCount;
  }
}
