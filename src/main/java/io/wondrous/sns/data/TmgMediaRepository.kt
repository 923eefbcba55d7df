/*
 * Wraps the media APIs that create upload slots, send a file read from a content URI, finish
 * multipart uploads and delete them. Every call is subscribed on the IO scheduler, so requests and
 * stream reads never run on the caller's thread. getMediaUrl yields the part URLs that
 * uploadMultiPartMedia takes, and completeMultiPartUpload takes an upload id with a list of parts.
 * Both upload methods open the file once per subscription through open and close it when the
 * upload ends.
 */
package io.wondrous.sns.data

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.media.TmgMediaApi
import io.wondrous.sns.api.tmg.media.TmgMediaUploadApi
import io.wondrous.sns.api.tmg.media.request.TmgUploadPartsRequest
import io.wondrous.sns.data.model.media.UploadMultiPartProgress
import io.wondrous.sns.util.FileData
import android.net.Uri
import io.wondrous.sns.api.tmg.media.response.TmgUploadMultiPartProgress
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

class TmgMediaRepository(
    private val mediaApi: TmgMediaApi,
    private val mediaUploadApi: TmgMediaUploadApi,
    private val context: Context
) : MediaRepository {

    override fun getMediaUrl(type: String, size: Int, mimeType: String?): Observable<List<String>> {
        // A null mime type is sent as an empty string. The same happens in getMediaThumbnail.
        return mediaApi
                .getMultipartUpload(PROVIDER, type, size, mimeType.orEmpty())
                .map { it.uploadParts }
                .subscribeOn(Schedulers.io())
    }

    override fun getMediaThumbnail(type: String, mimeType: String?): Observable<String> {
        return mediaApi
                .getUploadUrl(PROVIDER, type, mimeType.orEmpty())
                .map { it.uploadUrl }
                .subscribeOn(Schedulers.io())
    }

    /** The file (its path is a content URI) is split into one part per upload url. */
    override fun uploadMultiPartMedia(urls: List<String>, fileData: FileData): Flowable<UploadMultiPartProgress> {
        // Flowable.using opens a new InputStream for each subscriber and closes it on completion,
        // error or cancellation. The map converts each API progress value into the matching domain
        // progress type, keeping the eTags on completion.
        return Flowable
                .using(
                        { open(fileData) },
                        { inputStream: InputStream ->
                            mediaUploadApi.uploadParts(urls, fileData, inputStream).map<UploadMultiPartProgress> { progress ->
                                when (progress) {
                                    is TmgUploadMultiPartProgress.InProgress -> UploadMultiPartProgress.InProgress(progress.progress)
                                    is TmgUploadMultiPartProgress.Complete -> UploadMultiPartProgress.Complete(progress.eTags)
                                }
                            }
                        },
                        { inputStream: InputStream -> inputStream.close() }
                )
                .subscribeOn(Schedulers.io())
    }

    override fun uploadProgress(
        url: String,
        fileData: FileData
    ): Flowable<Double> {
        // Follows the same open, upload and close pattern as the multipart upload, but emits the
        // API's progress values as they are.
        return Flowable
                .using(
                        { open(fileData) },
                        { inputStream: InputStream -> mediaUploadApi.uploadFile(url, fileData, inputStream) },
                        { inputStream: InputStream -> inputStream.close() }
                )
                .subscribeOn(Schedulers.io())
    }

    /**
     * The path is parsed as a URI. If the resolver returns null, requireNotNull throws
     * IllegalArgumentException with the path, and inside Flowable.using that surfaces as an error
     * on the upload stream.
     */
    private fun open(fileData: FileData): InputStream =
            requireNotNull(context.contentResolver.openInputStream(Uri.parse(fileData.path))) { "Can't read ${fileData.path}" }

    /**
     * Sends the collected part values for the upload and emits the location URL from the response.
     */
    override fun completeMultiPartUpload(uploadId: String, uploadParts: List<String>): Observable<String> {
        return mediaApi
                .updateMultipartUpload(uploadId, TmgUploadPartsRequest(uploadParts))
                .map { it.locationUrl }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Removes the multipart upload identified by uploadId, completing with no value.
     */
    override fun deleteMedia(uploadId: String): Completable {
        return mediaApi
                .deleteMultipartUpload(uploadId)
                .subscribeOn(Schedulers.io())
    }

    private companion object {
        /** The media service's storage for the files attached to stream reports. */
        const val PROVIDER = "video-report"
    }
}
