/*
 * Downloads an audio fingerprint catalog over HTTP, loads it into an in-memory custom catalog,
 * then records microphone audio and streams it into a matching session built on that catalog.
 * initializeCatalog must store catalog before startListening can stream; it can also start
 * streaming itself when asked and the record-audio permission is held. streamIt builds the
 * recorder and session, then launches two coroutines on the shared IO scope: one feeds about seven
 * seconds of PCM audio, the other watches match results. The fields listening and matched gate
 * that watcher, and onMatch runs when a match's estimated playback position passes
 * notificationThresholdInMs.
 */
package de.renmezo.eve_core.step.lobby

import android.content.Context
import android.media.AudioFormat
import android.media.AudioFormat.CHANNEL_IN_MONO
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Process
import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.CustomCatalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.StreamingSession
import com.sytavio.shazamkit.internal.catalog.custom.GZipBasedCustomCatalogInflater
import com.sytavio.shazamkit.internal.catalog.custom.InMemoryCustomCatalog
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import com.sytavio.shazamkit.internal.time.AudioTimestamp
import com.sytavio.shazamkit.internal.catalog.InMemoryCatalogContents
import com.sytavio.shazamkit.internal.catalog.custom.InflaterEntryMapper
import com.sytavio.shazamkit.internal.searcher.SearcherFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import timber.log.Timber
import com.sytavio.shazamkit.StreamingSessionFactory
import io.reactivex.schedulers.Schedulers
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * onMatch is a var, so callers can replace or clear it; the watcher reads it at the moment a match
 * passes the threshold.
 */
internal class ShazamInteractor(
    private val uri: String,
    private val context: Context,
    private val notificationThresholdInMs: Long,
    var onMatch: (() -> Unit)?
) {

    /**
     * All downloading, recording and matching coroutines are launched on this one scope, on the IO
     * dispatcher.
     */
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Null until initializeCatalog has loaded the catalog; startListening dereferences it with !!,
     * so calling that earlier throws inside its try and only clears listening.
     */
    var catalog: CustomCatalog? = null
    var audioRecord: AudioRecord? = null
    /**
     * Set before streaming starts and cleared on any caught error; while it is false the match
     * watcher skips every result.
     */
    var listening = false
    /**
     * Once a match passes the threshold this is set, and every later result reaching the watcher's
     * guard is skipped.
     */
    var matched = false

    fun initializeCatalog(requestPermission: Boolean) {
        scope.launch {
            try { // download and load the catalog
                val retrofit = Retrofit.Builder()
                    .baseUrl(DesignSystem.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build().create(ShazamApi::class.java)

                // blockingGet waits on this IO coroutine for the download; a failed call throws
                // into the catch below.
                val result = retrofit.downloadCatalog(uri).blockingGet()
                val customCatalog = InMemoryCustomCatalog(
                    3_000L,
                    Integer.MAX_VALUE.toLong(),
                    GZipBasedCustomCatalogInflater(InflaterEntryMapper()),
                    InMemoryCatalogContents(),
                    Dispatchers.IO,
                    Dispatchers.Default,
                    SearcherFactory(),
                )
                // use closes the response body once the stream has been read, even if loading
                // throws.
                result.use { customCatalog.loadCatalog(it.byteStream()) }
                catalog = customCatalog
                if (requestPermission) { // should listen now for the catalog
                    // Without the permission the catalog stays stored, and nothing streams until
                    // startListening is called.
                    if (PermissionUtil.hasRecordAudioPermission(context)) {
                        listening = true
                        streamIt(catalog!!)
                    }
                }
            } catch (error: Exception) {
                Timber.e("Error loading Audio-Kit $uri", error)
                listening = false
            }
        }
    }


    /**
     * Each call builds a new recorder and session, so repeated calls add further recording and
     * watcher coroutines.
     */
    fun startListening() {
        scope.launch {
            try {
                // activate listening
                listening = true
                streamIt(catalog!!) // should listen now for the catalog
            } catch (e: Exception) {
                Timber.e("SHAZAM ERROR " + e.message);
                listening = false
            }
        }
    }

    private suspend fun streamIt(catalog: CustomCatalog) {

        // default inputSampling
        val sampleRate = AudioSampleRateInHz.SAMPLE_RATE_48000
        val minSignatureDurationInMs = 7
        val isMin24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        // UNPROCESSED exists only from API 24 on, so older devices fall back to the default
        // source.
        val audioSource = if (isMin24) {
            MediaRecorder.AudioSource.UNPROCESSED
        } else {
            MediaRecorder.AudioSource.DEFAULT
        }

        // create AudioRecord item
        val audioFormat = AudioFormat.Builder()
            .setChannelMask(CHANNEL_IN_MONO)
            .setEncoding(ENCODING_PCM_16BIT)
            .setSampleRate(48_000)
            .build()
        // Stored in the field so the failure path below and the recording coroutine reach the same
        // recorder.
        audioRecord = AudioRecord.Builder()
            .setAudioSource(audioSource)
            .setAudioFormat(audioFormat)
            .build()

        // number of bytes needed for the recording duration
        val sampleCount = audioFormat.let { audio ->
            val recordingDurationInMilliSec = minSignatureDurationInMs * 1000
            val recordingSampleRate = audio.sampleRate
            val recordingBytesPerSample = when (audio.encoding) {
                ENCODING_PCM_16BIT -> Short.SIZE_BYTES
                else -> throw IllegalArgumentException("Unsupported encoding")
            }

            // With 48000 Hz, 2 bytes per 16-bit sample and 7 * 1000 / 1000 = 7, this gives 48000 *
            // 2 * 7 = 672000 bytes, about seven seconds of mono audio.
            recordingSampleRate * recordingBytesPerSample * (recordingDurationInMilliSec / 1000)
        }

        // The smallest buffer the device allows for this format; it sets the chunk size of each
        // read and the size passed to the session.
        val recordingBufferSize = AudioRecord.getMinBufferSize(
            48_000,
            CHANNEL_IN_MONO,
            ENCODING_PCM_16BIT
        )

        // A non-success result from createSession releases the recorder and throws; the caller's
        // catch then stops listening.
        val streamingSession = (StreamingSessionFactory.instance.createSession(
            catalog,
            sampleRate,
            recordingBufferSize
        ) as? ShazamKitResult.Success<StreamingSession>)?.data ?: run {
            audioRecord?.release()
            throw IllegalStateException("Streaming session could not be created")
        }

        // the streaming session is needed on next match results
        scope.launch {
            val record = audioRecord ?: return@launch
            // The thread's priority is saved and restored after recording, since IO dispatcher
            // threads go on to run other coroutines.
            val previousPriority = Process.getThreadPriority(Process.myTid())
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            record.startRecording()
            // Serves only as a byte counter: once 672000 bytes have been put, remaining() reaches
            // zero and the loop below ends, as it also does when the scope is cancelled.
            val bufferPerMillisecond = ByteBuffer.allocate(sampleCount)

            val audioBuffer = ByteArray(recordingBufferSize)
            while (bufferPerMillisecond.remaining() > 0 && this.isActive) {
                val bytesRead = record.read(audioBuffer, 0, audioBuffer.size)
                // A negative read result is an error code; recording ends.
                if (bytesRead < 0) break
                // Copies just the bytes actually read, since a read may fill only part of
                // audioBuffer.
                val bytesToEncode = audioBuffer.sliceArray(0 until bytesRead)

                if (bytesToEncode.size <= bufferPerMillisecond.capacity() - bufferPerMillisecond.position()) {
                    // There is space to accommodate the current audio bytes
                    bufferPerMillisecond.put(bytesToEncode)
                } else {
                    // Not possible to fit all incoming bytes in the buffer,
                    // but fit what we can to leave it complete.
                    bufferPerMillisecond.put(
                        bytesToEncode,
                        0,
                        bufferPerMillisecond.capacity() - bufferPerMillisecond.position()
                    )
                }

                // Every chunk is fed whole with the current wall-clock time, even when only part
                // of it fit in the counter buffer.
                streamingSession.feedAudio(
                    System.currentTimeMillis(),
                    bytesRead,
                    bytesToEncode
                )
            }
            // The recorder ends here after the counted audio; recording again needs another
            // streamIt call.
            record.release()
            Process.setThreadPriority(previousPriority)
        }

        scope.launch {
            // Runs in its own coroutine so matching proceeds while audio is still being recorded.
            streamingSession.matchResults.collect { streamResult ->
                if (matched || listening.not())
                    return@collect
                when (streamResult) {
                    is MatchResult.Match -> {
                        if (streamResult.matchedMediaItems.isNotEmpty()) {
                            // Only the first matched item is considered.
                            val media = streamResult.matchedMediaItems[0]
                            // Estimates the current position in the matched media as offset minus
                            // (start timestamp minus now); for example, offset 10000 with a
                            // timestamp 2000 below now gives 10000 - (-2000) = 12000. A null
                            // offset gives 0.
                            val displayInMs = media.matchOffsetInMs?.let { value ->
                                val audioTimestamp = media.audioStartTimestamp as AudioTimestamp
                                val programTimestampMS = value
                                val startTimestampMS = System.currentTimeMillis()
                                val remainTime = audioTimestamp.timestamp - startTimestampMS
                                val totalCurrentTimestamp = programTimestampMS - remainTime
                                totalCurrentTimestamp
                            } ?: 0f
                            // A null offset yields 0, which passes only a negative threshold;
                            // matched is set before the callback runs.
                            if (displayInMs.toLong() > notificationThresholdInMs) {
                                matched = true
                                onMatch?.invoke()
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}
