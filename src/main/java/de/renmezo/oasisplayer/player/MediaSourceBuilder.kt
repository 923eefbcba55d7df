package de.renmezo.oasisplayer.player

import aa.a_2
import aa.m_2
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import ca.r
import ca.t
import ca.w
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import da.m0_2
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorType
import e8.a1_2
import e8.i_2
import g9.ProgressiveMediaSource
import i8.b_2
import i8.c0_2
import i8.y_2
import j8.f_2
import java.util.HashMap
import java.util.UUID
import l9.c_2

class MediaSourceBuilder(
  private val eventListener: DefaultExoPlayerListener,
  private val context: Context
) {
  /**
   * Source events are posted through this handler, so listener callbacks run on the main thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  private val loadErrorHandlingPolicy = CustomLoadErrorHandlingPolicy()
  val trackSelector: m_2

  private val dataSourceFactory: r.a_2

  init {
    val trackSelectionFactory = a_2.b_2(2000, 5000, 0.75f, 10000)

    val defaultParameters = m_2.c_2.a_2(context).i()
    val parametersBuilder = m_2.c_2.a_2(defaultParameters)
    // Default selection flag
    parametersBuilder.u = 1
    val parameters = m_2.c_2(parametersBuilder)

    trackSelector = m_2(context, parameters, trackSelectionFactory)

    dataSourceFactory = r.a_2(context, createHttpDataSourceFactory())
  }

  @Throws(c0_2::class)
  fun createDrmSessionManager(
    uuid: UUID,
    licenseUrl: String
  ): b_2 {
    val mediaDrmCallback = y_2(licenseUrl, false, createHttpDataSourceFactory())
    return b_2(
      uuid,
      androidx.compose.ui.a_2(),
      mediaDrmCallback,
      HashMap<String, String>(),
      false,
      IntArray(0),
      false,
      w(),
      300000L
    )
  }

  fun createHttpDataSourceFactory(): t.a_2 {
    // Every HTTP factory, license requests included, sends this same user agent built from the
    // context.
    val userAgent = m0_2.E(context, "oasis-native-android")
    val factory = t.a_2()
    factory.b = userAgent
    return factory
  }

  fun createMediaSource(jsSource: JSSource): g9.a_2 {
    val uri = Uri.parse(jsSource.url)

    // A missing or unrecognised mimetype falls through to type 4, the progressive path.
    val mediaSourceType = jsSource.mimetype?.let { VideoProtocol.fromMimeType(it) }
    // Content types: 0 DASH, 1 SmoothStreaming, 2 HLS, 4 other
    val type =
      when (mediaSourceType) {
        VideoProtocol.SMOOTH_STREAMING -> 1
        VideoProtocol.HLS -> 2
        VideoProtocol.DASH -> 0
        else -> 4
      }

    val drmSessionManager =
      jsSource.drm?.let {
        try {
          // Widevine is checked first, so an entry with both widevine and playready set is treated
          // as Widevine.
          val drmType =
            when {
              it.widevine != null -> DrmType.WIDEVINE
              it.playready != null -> DrmType.PLAYREADY
              else -> DrmType.UNKNOWN
            }

          val playerDrmType =
            when (drmType) {
              DrmType.WIDEVINE -> i_2.d
              DrmType.PLAYREADY -> i_2.e
              else -> i_2.a
            }
          // A DRM entry without container.licenseUrl fails with MISSING_LICENSE_URL before any
          // session manager is built.
          val drmUrl =
            it.container?.licenseUrl
              ?: throw OasisError(
                OasisErrorType.PLAYBACK_DRM,
                "MISSING_LICENSE_URL",
                "Missing license URL"
              )
          createDrmSessionManager(playerDrmType, drmUrl)
        } catch (e: c0_2) {
          throw OasisError(
            OasisErrorType.PLAYBACK_DRM,
            "EXO_UNSUPPORTED_DRM",
            cause = e
          )
        }
      }

    // drmSessionManager is attached only for DASH (0) and HLS (2). SmoothStreaming and progressive
    // sources never receive it.
    val mediaSource: g9.a_2 = when (type) {
      0 -> {
        val factory =
          DashMediaSource.Factory(
            com.google.android.exoplayer2.source.dash.c_2.a_2(dataSourceFactory),
            createHttpDataSourceFactory()
          )
        factory.e = loadErrorHandlingPolicy
        if (drmSessionManager != null) {
          factory.c = us.a_2(drmSessionManager)
        }
        val source: g9.a_2 = factory.c(a1_2.a_2().apply { b = uri }.a())
        source.a(mainHandler, eventListener)
        source
      }
      1 -> {
        val factory =
          SsMediaSource.Factory(
            com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(dataSourceFactory),
            createHttpDataSourceFactory()
          )
        factory.e = loadErrorHandlingPolicy
        val source: g9.a_2 = factory.c(a1_2.a_2().apply { b = uri }.a())
        source.a(mainHandler, eventListener)
        source
      }
      2 -> {
        val factory = HlsMediaSource.Factory(c_2(dataSourceFactory))
        factory.g = loadErrorHandlingPolicy
        if (drmSessionManager != null) {
          factory.f = us.b_2(drmSessionManager)
        }
        val source: g9.a_2 = factory.c(a1_2.a_2().apply { b = uri }.a())
        source.a(mainHandler, eventListener)
        source
      }
      4 -> {
        // Progressive source with its own extractors, DRM provider and load error policy
        val extractorsFactory = f_2()
        val mediaExtractorFactory = k7.b_2(extractorsFactory)
        val drmProviderLock = Any()
        w()
        da.a_2.d(
          loadErrorHandlingPolicy,
          "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null by instantiating a new DefaultLoadErrorHandlingPolicy. Explicitly construct and pass an instance in order to retain the old behavior."
        )
        val mediaItem = a1_2.a_2().apply { b = uri }.a()
        // The progressive path uses the media item's own DRM configuration, not jsSource.drm.
        // Without one, i8.m_2.a is used.
        val drmConfiguration = mediaItem.b.c
        val progressiveDrmSessionManager: i8.m_2 =
          if (drmConfiguration != null && m0_2.a >= 18) {
            synchronized(drmProviderLock) {
              var manager: b_2? = null
              if (!m0_2.a(drmConfiguration, null)) {
                manager = i8.d_2.b(drmConfiguration)
              }
              manager!!
            }
          } else {
            i8.m_2.a
          }
        val source: g9.a_2 =
          ProgressiveMediaSource(
            mediaItem,
            dataSourceFactory,
            mediaExtractorFactory,
            progressiveDrmSessionManager,
            loadErrorHandlingPolicy,
            1048576
          )
        source.a(mainHandler, eventListener)
        source
      }
      else -> {
        throw IllegalStateException("Unsupported type: $type")
      }
    }
    // This applies to every branch, so each source ends up registered with eventListener through
    // both a and o.
    mediaSource.o(mainHandler, eventListener)
    return mediaSource
  }

  companion object {
    // Older devices on API 28 or lower, known by model
    val isLegacyDevice =
      if (Build.VERSION.SDK_INT <= 28) {
        val model = Build.MODEL
        model.contains("Pixel 3") || model == "ONEPLUS A6013" || model == "ONEPLUS A3000"
      } else {
        false
      }
  }
}
