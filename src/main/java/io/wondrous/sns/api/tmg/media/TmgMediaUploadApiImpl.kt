/*
 * Uploads file bytes with OkHttp PUT requests wrapped in RxJava Flowables. uploadFile streams the
 * whole InputStream in one request, and its progress comes from InputStreamUploadProgressCallback.
 * uploadParts slices the stream into one byte array per URL, uploads the slices concurrently on
 * the IO scheduler, and ends with the collected ETags. Both methods go through put, which ties the
 * HTTP call to the emitter's cancellation and reports failures as errors.
 */
package io.wondrous.sns.api.tmg.media

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.media.response.TmgIndividualPartProgress
import io.wondrous.sns.api.tmg.media.response.TmgUploadMultiPartProgress
import io.wondrous.sns.util.FileData
import java.io.InputStream
import java.util.Collections
import com.meetme.util.okhttp.InputStreamRequestBody
import io.reactivex.FlowableEmitter
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

internal class TmgMediaUploadApiImpl(
    val httpClient: OkHttpClient
) : TmgMediaUploadApi {

    override fun uploadFile(url: String, fileData: FileData, inputStream: InputStream): Flowable<Double> =
        Flowable.create<Double>(
            { emitter -> put(emitter, url, InputStreamRequestBody(inputStream, fileData.sizeInBytes, fileData.mimeType,
                InputStreamUploadProgressCallback(emitter))) },
            BackpressureStrategy.LATEST
        )

    override fun uploadParts(
        urls: List<String>,
        fileData: FileData,
        inputStream: InputStream
    ): Flowable<TmgUploadMultiPartProgress> {
        // The list is synchronized because parts finish on IO threads; this same instance is later
        // handed out in Complete.
        val eTags = Collections.synchronizedList(mutableListOf<String>())

        // Each part is read from the stream in order (one part per URL, the last one shorter) and
        // then sent; the parts go out side by side.
        val partSize = (fileData.sizeInBytes + urls.size - 1) / maxOf(urls.size, 1)
        return Flowable.fromIterable(urls.withIndex())
            .concatMapEager<TmgIndividualPartProgress>(
                { (index, url) ->
                    val bytes = ByteArray(minOf(partSize, fileData.sizeInBytes - index * partSize).coerceAtLeast(0).toInt())
                    var read = 0
                    // read may return fewer bytes than requested, so this loops until the array is
                    // full. At end of stream (-1) it stops, and only the bytes actually read are
                    // sent.
                    while (read < bytes.size) read += inputStream.read(bytes, read, bytes.size - read).takeIf { it >= 0 } ?: break
                    Flowable.create<TmgIndividualPartProgress>(
                        { emitter -> put(emitter, url, bytes.toRequestBody(null, 0, read), index) },
                        BackpressureStrategy.LATEST
                    ).subscribeOn(Schedulers.io())
                },
                Flowable.bufferSize(),
                Flowable.bufferSize()
            )
            .doOnNext { partProgress ->
                if (partProgress is TmgIndividualPartProgress.Complete) {
                    eTags.add(partProgress.eTag)
                }
            }
            .filter { it is TmgIndividualPartProgress.Complete }
            .map<TmgUploadMultiPartProgress> { TmgUploadMultiPartProgress.InProgress(eTags.size.toDouble() / urls.size) }
            .startWith(Flowable.just(TmgUploadMultiPartProgress.InProgress(0.0)))
            .concatWith(Flowable.just(TmgUploadMultiPartProgress.Complete(eTags)))
            .subscribeOn(Schedulers.io())
    }

    /**
     * PUTs [body] to [url]; a whole file ([part] null) reports its progress as it is written, a part
     * reports its ETag once sent.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> put(emitter: FlowableEmitter<T>, url: String, body: RequestBody, part: Int? = null) {
        val call = httpClient.newCall(Request.Builder().url(url).put(body).build())
        // Disposing the Flowable cancels the HTTP call. The resulting IOException goes to
        // tryOnError, which drops it once the emitter is cancelled.
        emitter.setCancellable(call::cancel)
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("Upload failed: HTTP ${response.code}")
                // Only part uploads emit here; a whole-file upload reports its progress through
                // its request body's callback instead.
                if (part != null) emitter.onNext(TmgIndividualPartProgress.Complete(part, response.header("ETag").orEmpty()) as T)
            }
            emitter.onComplete()
        } catch (e: IOException) {
            emitter.tryOnError(e)
        }
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
