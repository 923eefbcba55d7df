package io.wondrous.sns.api.tmg.media

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.media.response.TmgIndividualPartProgress
import io.wondrous.sns.api.tmg.media.response.TmgUploadMultiPartProgress
import io.wondrous.sns.util.FileData
import java.io.InputStream
import java.util.Collections
import mapping.FileDataMapper
import okhttp3.OkHttpClient
import upload.UploadFileOnSubscribe
import upload.UploadPartsMapper

internal class TmgMediaUploadApiImpl(
    val httpClient: OkHttpClient
) : TmgMediaUploadApi {

    /**
     * LATEST keeps only the newest progress value when the subscriber lags, so intermediate
     * percentages may be dropped.
     */
    override fun uploadFile(url: String, fileData: FileData, inputStream: InputStream): Flowable<Double> =
        Flowable.create(
            UploadFileOnSubscribe(this, inputStream, fileData, url),
            BackpressureStrategy.LATEST
        )

    override fun uploadParts(
        urls: List<String>,
        fileData: FileData,
        inputStream: InputStream
    ): Flowable<TmgUploadMultiPartProgress> {
        // Tags are collected here and handed to the final Complete. Complete is concatenated, so
        // it is emitted only after the upstream completes. An error ends the stream without it.
        val eTags = Collections.synchronizedList(mutableListOf<String>())

        return Flowable.fromIterable(urls.withIndex())
            .r(
                UploadPartsMapper(this, fileData, inputStream),
                Flowable.bufferSize(),
                Flowable.bufferSize()
            )
            .doOnNext { partProgress ->
                if (partProgress is TmgIndividualPartProgress.Complete) {
                    eTags.add(partProgress.eTag)
                }
            }
            .map(FileDataMapper(fileData, 1))
            .startWith(Flowable.just(TmgUploadMultiPartProgress.InProgress(0.0)))
            .concatWith(Flowable.just(TmgUploadMultiPartProgress.Complete(eTags)))
            .subscribeOn(Schedulers.io())
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
