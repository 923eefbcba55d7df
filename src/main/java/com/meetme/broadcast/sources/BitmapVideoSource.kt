/*
 * Streams a still bitmap to an Agora frame consumer by copying its pixels once and re-sending the
 * same byte array every frameDelayMs. setBitmap pushes into a BehaviorSubject, and frameStream,
 * subscribed in onStart, switches to each new bitmap so only the latest one repeats. Pushing EMPTY
 * stops output. onInitialize must supply the consumer before frames reach anyone, since frames are
 * dropped while it is null.
 */
package com.meetme.broadcast.sources

import android.graphics.Bitmap
import io.agora.rtc.mediaio.IVideoFrameConsumer
import io.agora.rtc.mediaio.IVideoSource
import io.agora.rtc.mediaio.MediaIO
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

open class BitmapVideoSource(val frameDelayMs: Long = 3000) : IVideoSource {

    /**
     * Replays its latest value to each new subscription, so starting again after onStop resumes
     * the last bitmap.
     */
    val bitmapSubject = BehaviorSubject.createDefault(BitmapOptional.EMPTY)

    /**
     * Sends frames of [bitmap] from now on.
     */
    fun setBitmap(bitmap: Bitmap) = bitmapSubject.onNext(BitmapOptional(bitmap))

    private val frameStream: Observable<ByteArray> = bitmapSubject
            .observeOn(Schedulers.io())
            .switchMap { optional ->
                val bitmap = optional.value
                // An EMPTY value maps to a stream with no items, which cancels the previous
                // repetition through switchMap.
                if (bitmap == null) Observable.empty<Bitmap>() else mapBitmaps(Observable.just(bitmap))
            }
            .switchMap { bitmap ->
                val frameWidth = bitmap.width
                val frameHeight = bitmap.height
                width = frameWidth
                height = frameHeight
                // For ARGB_8888, byteCount is 4 bytes per pixel, so 640x480 gives 1,228,800 bytes,
                // which are passed on labelled as RGBA.
                val buffer = ByteBuffer.allocate(bitmap.byteCount)
                bitmap.copyPixelsToBuffer(buffer)
                val frame = buffer.array()
                // Re-emits the same frame every frameDelayMs
                Observable.just(frame).repeatWhen { it.delay(frameDelayMs, TimeUnit.MILLISECONDS) }
                        .doOnNext { repeated ->
                            consumer?.consumeByteArrayFrame(
                                repeated,
                                MediaIO.PixelFormat.RGBA.intValue(),
                                frameWidth,
                                frameHeight,
                                0,
                                System.currentTimeMillis()
                            )
                        }
            }

    // Hook for subclasses to transform each bitmap; returns the source unmodified by default
    open fun mapBitmaps(bitmap: Observable<Bitmap>) : Observable<Bitmap> {
        return bitmap
    }

    private var consumer: IVideoFrameConsumer? = null
    private var disposable: Disposable? = null
    var width = 0
    var height = 0

    override fun getCaptureType(): Int
      = MediaIO.CaptureType.UNKNOWN.intValue()
    override fun getContentHint(): Int
      = MediaIO.ContentHint.NONE.intValue()
    override fun getBufferType(): Int
      = MediaIO.BufferType.BYTE_ARRAY.intValue()


    override fun onDispose() {
        // EMPTY is emitted before completing so any running repetition is dropped. Once completed,
        // the subject ignores further setBitmap calls, and a later onStart receives no bitmaps.
        bitmapSubject.onNext(BitmapOptional.EMPTY)
        bitmapSubject.onComplete()
        disposable?.dispose()
        consumer = null
        disposable = null
    }

    override fun onStart(): Boolean {
        disposable = frameStream.subscribe()
        return true
    }

    override fun onStop() {
        // The field is not cleared here because onStart replaces it with a new subscription.
        disposable?.dispose()
    }

    override fun onInitialize(frameConsumer: IVideoFrameConsumer?): Boolean {
        consumer = frameConsumer
        return true
    }
}
