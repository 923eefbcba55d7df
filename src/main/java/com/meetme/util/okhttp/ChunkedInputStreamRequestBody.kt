/*
 * Builds an OkHttp request body that uploads one 50 MiB slice of a larger stream. contentLength
 * derives the slice size from fileSize and chunkIndex, and writeTo copies exactly that many bytes
 * from the stream's current position through the inherited progress-counting sink.
 */
package com.meetme.util.okhttp

import java.io.EOFException
import java.io.InputStream
import kotlin.math.ceil
import okio.BufferedSink
import okio.buffer
import okio.source

/**
 * Extended version of [InputStreamRequestBody] that allows sending chunks of files.
 *
 * Uses [chunkIndex] and some basic math to determine how much to read
 * from [inputStream].
 */
internal class ChunkedInputStreamRequestBody(
    override val inputStream: InputStream,
    private val fileSize: Long,
    private val chunkIndex: Int,
    mimeType: String,
    override val callback: InputStreamRequestBody.UploadCallback
) : InputStreamRequestBody(inputStream, fileSize, mimeType, callback) {

    override fun contentLength(): Long {
        val bytesPerMb = 1024L * 1024L
        val chunkSizeMb = 50L
        val chunkSizeBytes = chunkSizeMb * bytesPerMb
        // Example: a 120 MiB file gives ceil(2.4) = 3 chunks, so lastChunkIndex is 2.
        val chunkTotal = ceil(fileSize.toDouble() / chunkSizeBytes.toDouble()).toInt()
        val lastChunkIndex = chunkTotal - 1
        return if (chunkIndex >= lastChunkIndex) {
            // The last chunk gets the remainder, for example 120 MiB minus 2 × 50 MiB = 20 MiB.
            fileSize - (chunkSizeBytes * chunkIndex)
        }
        else {
            chunkSizeBytes
        }
    }

    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink, callback).buffer()
        val source = inputStream.source()
        var remainingBytes = contentLength()
        while (remainingBytes > 0) {
            val readCount = source.read(countingSink.buffer(), remainingBytes)
            // A stream that ends before the chunk is complete fails the upload.
            if (readCount == -1L) {
                throw EOFException()
            }
            remainingBytes -= readCount
            countingSink.emitCompleteSegments()
        }
        countingSink.flush()
    }
}
