/*
 * Turns a JSSource into an ExoPlayer MediaSource. The track selector and the shared data source
 * factory are built once, at construction. createMediaSource picks a stream type from the mimetype
 * and builds a DRM session manager when the source has a drm block. It then builds a DASH,
 * SmoothStreaming, HLS or progressive source that shares this builder's load error policy, and
 * reports its load and DRM events to the listener on the main thread.
 */
package de.renmezo.oasisplayer.player

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorType
import java.util.UUID

class MediaSourceBuilder(
  private val eventListener: DefaultExoPlayerListener,
  private val context: Context
) {
  /**
   * Used by every addEventListener and addDrmEventListener call, so the listener's callbacks run
   * on the main thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * One instance shared by all sources built here; the DRM session manager gets its own
   * DefaultLoadErrorHandlingPolicy instead.
   */
  private val loadErrorHandlingPolicy = CustomLoadErrorHandlingPolicy()
  val trackSelector: DefaultTrackSelector

  /**
   * Serves local and content URIs itself and passes http(s) URIs to an HTTP factory carrying the
   * app's user agent.
   */
  private val dataSourceFactory: DefaultDataSource.Factory

  init {
    // Takes at least 2000 ms buffered before raising quality and at most 5000 ms before lowering
    // it, keeps 10000 ms when discarding, and uses 0.75 of the measured bandwidth.
    val trackSelectionFactory = AdaptiveTrackSelection.Factory(2000, 5000, 10000, 0.75f)

    val defaultParameters = DefaultTrackSelector.Parameters.Builder(context).build()
    // With the default flag ignored, a text track is not auto-selected just because it is marked
    // default.
    val parametersBuilder = defaultParameters.buildUpon()
    // Default selection flag
    parametersBuilder.setIgnoredTextSelectionFlags(C.SELECTION_FLAG_DEFAULT)
    val parameters = parametersBuilder.build()

    trackSelector = DefaultTrackSelector(context, parameters, trackSelectionFactory)

    dataSourceFactory = DefaultDataSource.Factory(context, createHttpDataSourceFactory())
  }

  /**
   * Builds a single-session manager for the given scheme UUID. The false passed to
   * HttpMediaDrmCallback lets a license URL in the content's own DRM data take precedence over
   * licenseUrl. Clear tracks get no DRM sessions, and clear samples in protected content still
   * wait for keys. A released session stays alive for 300000 ms, five minutes, so it can be
   * reused.
   */
  @Throws(UnsupportedDrmException::class)
  fun createDrmSessionManager(
    uuid: UUID,
    licenseUrl: String
  ): DefaultDrmSessionManager {
    val mediaDrmCallback = HttpMediaDrmCallback(licenseUrl, false, createHttpDataSourceFactory())
    return DefaultDrmSessionManager.Builder()
      .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
      .setMultiSession(false)
      .setUseDrmSessionsForClearContent()
      .setPlayClearSamplesWithoutKeys(false)
      .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
      .setSessionKeepaliveMs(300000L)
      .build(mediaDrmCallback)
  }

  /**
   * Returns a new factory on each call. Util.getUserAgent adds the app version and Android release
   * to the given name.
   */
  fun createHttpDataSourceFactory(): DefaultHttpDataSource.Factory {
    val userAgent = Util.getUserAgent(context, "oasis-native-android")
    return DefaultHttpDataSource.Factory().setUserAgent(userAgent)
  }

  fun createMediaSource(jsSource: JSSource): MediaSource {
    val uri = Uri.parse(jsSource.url)

    // A missing or unrecognised mimetype falls through to C.CONTENT_TYPE_OTHER, the progressive path.
    val mediaSourceType = jsSource.mimetype?.let { VideoProtocol.fromMimeType(it) }
    // For example, a mimetype that VideoProtocol maps to HLS gives C.CONTENT_TYPE_HLS and later
    // selects the HLS branch.
    val type =
      when (mediaSourceType) {
        VideoProtocol.SMOOTH_STREAMING -> C.CONTENT_TYPE_SS
        VideoProtocol.HLS -> C.CONTENT_TYPE_HLS
        VideoProtocol.DASH -> C.CONTENT_TYPE_DASH
        else -> C.CONTENT_TYPE_OTHER
      }

    // Null when jsSource.drm is null; the source factories then keep their own DRM defaults.
    val drmSessionManager =
      jsSource.drm?.let {
        try {
          // If both widevine and playready are set, widevine wins because it is checked first.
          val drmType =
            when {
              it.widevine != null -> DrmType.WIDEVINE
              it.playready != null -> DrmType.PLAYREADY
              else -> DrmType.UNKNOWN
            }

          val playerDrmType =
            when (drmType) {
              DrmType.WIDEVINE -> C.WIDEVINE_UUID
              DrmType.PLAYREADY -> C.PLAYREADY_UUID
              else -> C.UUID_NIL
            }
          // A missing container or license URL throws OasisError straight out of
          // createMediaSource, since only UnsupportedDrmException is caught below.
          val drmUrl =
            it.container?.licenseUrl
              ?: throw OasisError(
                OasisErrorType.PLAYBACK_DRM,
                "MISSING_LICENSE_URL",
                "Missing license URL"
              )
          createDrmSessionManager(playerDrmType, drmUrl)
        } catch (e: UnsupportedDrmException) {
          // Rethrown as OasisError, keeping the original exception as cause.
          throw OasisError(
            OasisErrorType.PLAYBACK_DRM,
            "EXO_UNSUPPORTED_DRM",
            cause = e
          )
        }
      }

    // drmSessionManager is attached only for DASH, SmoothStreaming and HLS. Progressive
    // sources never receive it.
    val mediaItem = MediaItem.fromUri(uri)
    val mediaSource: MediaSource = when (type) {
      C.CONTENT_TYPE_DASH -> {
        // Segments load through the shared dataSourceFactory, while the manifest loads through a
        // separate plain HTTP factory.
        val factory =
          DashMediaSource.Factory(
            DefaultDashChunkSource.Factory(dataSourceFactory),
            createHttpDataSourceFactory()
          )
        factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        if (drmSessionManager != null) {
          // The lambda hands back the same manager for every media item.
          factory.setDrmSessionManagerProvider { drmSessionManager }
        }
        val source = factory.createMediaSource(mediaItem)
        source.addEventListener(mainHandler, eventListener)
        source
      }
      C.CONTENT_TYPE_SS -> {
        // Same split as DASH: chunks through dataSourceFactory, manifest through a fresh HTTP
        // factory.
        val factory =
          SsMediaSource.Factory(
            DefaultSsChunkSource.Factory(dataSourceFactory),
            createHttpDataSourceFactory()
          )
        factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        if (drmSessionManager != null) {
          factory.setDrmSessionManagerProvider { drmSessionManager }
        }
        val source = factory.createMediaSource(mediaItem)
        source.addEventListener(mainHandler, eventListener)
        source
      }
      C.CONTENT_TYPE_HLS -> {
        // Unlike DASH and SmoothStreaming, HLS loads both playlists and segments through
        // dataSourceFactory.
        val factory = HlsMediaSource.Factory(DefaultHlsDataSourceFactory(dataSourceFactory))
        factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        if (drmSessionManager != null) {
          factory.setDrmSessionManagerProvider { drmSessionManager }
        }
        val source = factory.createMediaSource(mediaItem)
        source.addEventListener(mainHandler, eventListener)
        source
      }
      // Between its checks on whether to keep loading, the progressive source reads 1048576 bytes,
      // which is 1 MiB.
      C.CONTENT_TYPE_OTHER -> {
        // Progressive source with its own extractors and load error policy. It uses the media
        // item's own DRM configuration (none for a plain URI), not jsSource.drm.
        val source =
          ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .setContinueLoadingCheckIntervalBytes(1048576)
            .createMediaSource(mediaItem)
        source.addEventListener(mainHandler, eventListener)
        source
      }
      else -> {
        throw IllegalStateException("Unsupported type: $type")
      }
    }
    // This applies to every branch, so each source ends up registered with eventListener both as
    // media source and as DRM event listener.
    mediaSource.addDrmEventListener(mainHandler, eventListener)
    return mediaSource
  }

  /**
   * isLegacyDevice is computed once, at class initialization. It is true only on API 28 or lower
   * when the model contains one name or equals one of two others.
   */
  companion object {
    // Older devices on API 28 or lower, known by model
    val isLegacyDevice =
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        val model = Build.MODEL
        model.contains("Pixel 3") || model == "ONEPLUS A6013" || model == "ONEPLUS A3000"
      } else {
        false
      }
  }
}
