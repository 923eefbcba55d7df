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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

class TmgMediaRepository(
    private val mediaApi: TmgMediaApi,
    private val mediaUploadApi: TmgMediaUploadApi,
    private val context: Context
) : MediaRepository {

    override fun getMediaUrl(type: String, size: Int, mimeType: String?): Observable<List<String>> {
        return mediaApi
                .getUploadMultipartUrls("video-report", type, size, mimeType)
                .map { it.uploadUrls?.mapNotNull { upload -> upload.url }.orEmpty() }
                .subscribeOn(Schedulers.io())
    }

    override fun getMediaThumbnail(type: String, mimeType: String?): Observable<String> {
        return mediaApi
                .getUploadUrl("video-report", type, mimeType)
                .map { it.uploadUrl }
                .subscribeOn(Schedulers.io())
    }

    override fun uploadMultiPartMedia(urls: List<String>, fileData: FileData): Flowable<UploadMultiPartProgress> {
        return Flowable
                .using(
                        { requireNotNull(context.contentResolver.openInputStream(fileData.uri)) },
                        { inputStream: InputStream ->
                            // The file is split into one part per upload url
                            val bytes = inputStream.readBytes()
                            // Ceiling division: 10 bytes over 3 urls gives partSize 4, so parts
                            // are [0,4), [4,8), [8,10). maxOf avoids dividing by zero when urls is
                            // empty.
                            val partSize = (bytes.size + urls.size - 1) / maxOf(urls.size, 1)
                            Flowable
                                    .fromIterable(urls.withIndex())
                                    .concatMapSingle { (index: Int, url: String) ->
                                        val start = minOf(index * partSize, bytes.size)
                                        val end = minOf(start + partSize, bytes.size)
                                        mediaUploadApi
                                                .uploadPart(url, bytes.toRequestBody(fileData.mimeType.toMediaTypeOrNull(), start, end - start))
                                                .map { etag -> UploadMultiPartProgress(index + 1, urls.size, etag) }
                                    }
                        },
                        { inputStream: InputStream -> inputStream.close() }
                )
                .takeUntil { progress -> progress.isComplete }
                .subscribeOn(Schedulers.io())
    }

    override fun uploadProgress(
        url: String,
        fileData: FileData
    ): Flowable<Double> {
        return Flowable
                .using(
                        { requireNotNull(context.contentResolver.openInputStream(fileData.uri)) },
                        { inputStream: InputStream ->
                            mediaUploadApi
                                    .upload(url, inputStream.readBytes().toRequestBody(fileData.mimeType.toMediaTypeOrNull()))
                                    .andThen(Flowable.just(1.0))
                        },
                        { inputStream: InputStream -> inputStream.close() }
                )
                .subscribeOn(Schedulers.io())
    }

    override fun completeMultiPartUpload(uploadId: String, uploadParts: List<String>): Observable<String> {
        return mediaApi
                .completeMultiPartUpload(uploadId, TmgUploadPartsRequest(uploadParts))
                .map { it.url }
                .subscribeOn(Schedulers.io())
    }

    override fun deleteMedia(uploadId: String): Completable {
        return mediaApi
                .cancelMultipartUpload(uploadId)
                .subscribeOn(Schedulers.io())
    }
}
