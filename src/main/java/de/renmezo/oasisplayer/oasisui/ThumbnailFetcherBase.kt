package de.renmezo.oasisplayer.oasisui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import androidx.annotation.VisibleForTesting
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.network.await
import de.renmezo.oasisplayer.utils.Logger
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Generic [ThumbnailFetcher] that holds the current sprite [Bitmap] in memory and extracts
 * thumbnails from there. Makes an HTTP call to fetch a new sprite [Bitmap] if the sprite URL
 * changes (provided by [getThumbnailData]).
 */
abstract class ThumbnailFetcherBase : ThumbnailFetcher {

    protected val scope = MainScope()

    /**
     * Current sprite url, set by [loadThumbnail] before [onSpriteChanged] is called.
     */
    protected var spriteUrl: String? = null

    protected val httpClient = NetworkClient.okHttpClient

    private var cachedSprite: Pair<String, Deferred<Bitmap?>>? = null

    val decodeBitmapFunc: (suspend (InputStream) -> Bitmap?) = { input ->
        withContext(Dispatchers.Default) {
            BitmapFactory.decodeStream(input)
        }
    }
    val extractThumbnailBitmapFunc = this::extractThumbnailFromSprite

    override fun loadThumbnail(url: String?) {
        if (url != spriteUrl) {
            spriteUrl = url
            // Drops any download for the previous sprite; the next fetchThumbnailAt starts a fresh
            // one.
            cachedSprite?.second?.cancel()
            cachedSprite = null

            onSpriteChanged()
        }
    }

    override suspend fun fetchThumbnailAt(position: Double): Bitmap? {
        val data = getThumbnailData(position) ?: return null
        val sprite = getOrFetchSprite(data.url) ?: return null
        return extractThumbnailBitmapFunc.invoke(sprite, data.rect)
    }

    /**
     * Implement to provide a [ThumbnailData] that consists of a URL to the current sprite and a
     * Rect that shall be used to extract the actual thumbnail out of the sprite.
     */
    @VisibleForTesting
    abstract suspend fun getThumbnailData(position: Double): ThumbnailData?

    /**
     * Is called if a new sprite should be loaded. Implementations should use [spriteUrl] as the
     * new sprite url.
     */
    abstract fun onSpriteChanged()

    private suspend fun getOrFetchSprite(url: String): Bitmap? {
        // Local copy, so the URL check and the awaited Deferred come from the same pair even if
        // cachedSprite is replaced meanwhile.
        val currentCache = cachedSprite
        if (url == currentCache?.first && !currentCache.second.isCancelled) {
            return currentCache.second.await()
        }

        // New url -> cancel current deferred sprite (if any)
        currentCache?.second?.cancel()

        val deferredSprite = scope.async {
            fetchSprite(url)
        }
        // Stored before awaiting, so concurrent calls for the same URL share this one download
        // instead of starting another.
        cachedSprite = Pair(url, deferredSprite)

        Logger.debug("Fetching thumbnail sprite (url = $url)...")
        val sprite = try {
            deferredSprite.await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.error(e, "Cannot fetch thumbnail sprite (url = $url)")
            return null
        }
        Logger.debug("Thumbnail sprite fetched")
        return sprite
    }

    private suspend fun fetchSprite(url: String): Bitmap? {
        val request = Request.Builder().url(url).build()
        val input = httpClient.newCall(request).await().body?.byteStream()

        // A missing body yields a null sprite, which is cached like a decoded one.
        return if (input != null) {
            input.use { decodeBitmapFunc(it) }
        } else {
            null
        }
    }

    private suspend fun extractThumbnailFromSprite(sprite: Bitmap, rect: Rect): Bitmap {
        return withContext(Dispatchers.Default) {
            // rect must lie within the sprite, or createBitmap throws. E.g. Rect(160, 90, 320,
            // 180) copies a 160x90 tile starting at (160, 90).
            Bitmap.createBitmap(sprite, rect.left, rect.top, rect.width(), rect.height())
        }
    }

    data class ThumbnailData(val url: String, val rect: Rect)
}
