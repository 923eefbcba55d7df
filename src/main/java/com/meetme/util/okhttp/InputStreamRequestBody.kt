package com.meetme.util.okhttp

import java.io.IOException
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import okio.source

/**
 * Input stream based request body for OkHttp uploads.
 *
 * Instead of reading files directly from disk, we can read things directly
 * from an InputStream.
 */

open class InputStreamRequestBody(
        open val inputStream: InputStream,
        private val fileSize: Long,
        private val mimeType: String,
        open val callback: UploadCallback
    ) : RequestBody() {

    override fun contentLength(): Long {
        // Must equal the bytes the stream yields, since it is the declared body length.
        return fileSize
    }

    override fun contentType(): MediaType? {
        return mimeType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink, callback).buffer()
        // The stream is closed after one write, so the body cannot be written again.
        inputStream.source().use {
            countingSink.writeAll(it)
        }
        // Sends the last partial segment, which writeAll leaves buffered.
        countingSink.flush()
    }

    /**
     * Inner so progress can report the outer fileSize as the total.
     */
    internal inner class CountingSink(sink: Sink, private val callback: UploadCallback) : ForwardingSink(sink) {
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            // Counted only after the delegate accepts the bytes, so a failed write is not
            // reported.
            super.write(source, byteCount)
            bytesWritten += byteCount
            callback.onProgress(bytesWritten, fileSize)
        }
    }

    /**
     * Progress callback for InputStreamRequestBody uploads
     */
    interface UploadCallback {
        /**
         * @param bytes Total bytes written so far
         * @param total Total size of the upload
         */
        fun onProgress(bytes: Long, total: Long)
    }
}
