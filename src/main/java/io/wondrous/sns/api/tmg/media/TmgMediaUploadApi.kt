/*
 * Uploads a file's bytes from an InputStream, either in one request that reports fractional
 * progress or split across several URLs that report per-part progress.
 */
package io.wondrous.sns.api.tmg.media

import io.reactivex.Flowable
import io.wondrous.sns.api.tmg.media.response.TmgUploadMultiPartProgress
import io.wondrous.sns.util.FileData
import java.io.InputStream

interface TmgMediaUploadApi {
    fun uploadFile(url: String, fileData: FileData, inputStream: InputStream): Flowable<Double>

    fun uploadParts(urls: List<String>, fileData: FileData, inputStream: InputStream): Flowable<TmgUploadMultiPartProgress>
}
