package app.slowmotion;

import common.MetadataEntry;

import hashing.LongHashing;

/** Motion photo metadata. */
public final class MotionPhotoMetadata implements MetadataEntry {

  /** Start position of the photo. */
  public final long photoStartPosition;

  /** Size of the photo. */
  public final long photoSize;

  /** Presentation timestamp of the photo, in microseconds. */
  public final long photoPresentationTimestampUs;

  /** Start position of the video. */
  public final long videoStartPosition;

  /** Size of the video. */
  public final long videoSize;

  /**
   * Creates a new motion photo metadata.
   *
   * @param photoStartPosition Start position of the photo.
   * @param photoSize Size of the photo.
   * @param photoPresentationTimestampUs Presentation timestamp of the photo, in microseconds.
   * @param videoStartPosition Start position of the video.
   * @param videoSize Size of the video.
   */
  public MotionPhotoMetadata(
      long photoStartPosition,
      long photoSize,
      long photoPresentationTimestampUs,
      long videoStartPosition,
      long videoSize) {
    // Values are stored as given; no range or ordering between photo and video is checked.
    this.photoStartPosition = photoStartPosition;
    this.photoSize = photoSize;
    this.photoPresentationTimestampUs = photoPresentationTimestampUs;
    this.videoStartPosition = videoStartPosition;
    this.videoSize = videoSize;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Exact class match instead of instanceof; since the class is final, both give the same
    // result.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    MotionPhotoMetadata that = (MotionPhotoMetadata) other;

    // All five fields must match, so two entries differing only in photoPresentationTimestampUs
    // are unequal.
    return photoStartPosition == that.photoStartPosition
        && photoSize == that.photoSize
        && photoPresentationTimestampUs == that.photoPresentationTimestampUs
        && videoStartPosition == that.videoStartPosition
        && videoSize == that.videoSize;
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order with 17 and 31, each long first reduced by
    // LongHashing.hash. The fields used here must stay the same as in equals.
    int result = 17;
    result = 31 * result + LongHashing.hash(photoStartPosition);
    result = 31 * result + LongHashing.hash(photoSize);
    result = 31 * result + LongHashing.hash(photoPresentationTimestampUs);
    result = 31 * result + LongHashing.hash(videoStartPosition);
    result = 31 * result + LongHashing.hash(videoSize);
    return result;
  }

  @Override
  public String toString() {
    return "Motion photo metadata: "
        + "photoStartPosition="
        + photoStartPosition
        + ", photoSize="
        + photoSize
        + ", photoPresentationTimestampUs="
        + photoPresentationTimestampUs
        + ", videoStartPosition="
        + videoStartPosition
        + ", videoSize="
        + videoSize;
  }
}
