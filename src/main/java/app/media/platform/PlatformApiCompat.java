/*
 * Thin static wrappers, each forwarding to a single call on a newer platform API: media playback
 * metrics, render effects, rounded display corners and content-info builders. Builder methods
 * return whatever the builder call returns, so they can be chained.
 */
package app.media.platform;

import android.content.ClipData;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class PlatformApiCompat {

  public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder builder) {
    return builder.setPlayerVersion("2.18.1");
  }

  public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder) {
    return builder.setPlayerName("ExoPlayerLib");
  }

  public static void referenceNoLogSession() {
    // The constant is only read and then discarded; the method has no other effect.
    LogSessionId unused = LogSessionId.LOG_SESSION_ID_NONE;
  }

  public static void applyRenderEffect(RenderNode node, RenderEffect effect) {
    node.setRenderEffect(effect);
  }

  /**
   * Returns whatever getRoundedCorner gives for that corner, which can be null when the display
   * reports none.
   */
  public static RoundedCorner topRightCorner(WindowInsets insets) {
    return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
  }

  public static RoundedCorner topLeftCorner(WindowInsets insets) {
    return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
  }

  /**
   * source is passed straight through as the content source value.
   */
  public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int source) {
    return new ContentInfo.Builder(clipData, source);
  }

  public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
    builder.setExtras(extras);
  }

  public static void setContentFlags(ContentInfo.Builder builder, int flags) {
    builder.setFlags(flags);
  }

  public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
    builder.setLinkUri(linkUri);
  }
}
