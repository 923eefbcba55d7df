package io.wondrous.sns.util

import android.content.Context
import androidx.annotation.RestrictTo
import com.meetme.util.okhttp.FileLoader
import com.meetme.util.okhttp.BadRequestException
import io.reactivex.Single
import io.reactivex.Observable
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.FaceUnityBundle
import java.io.File
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@RestrictTo
class SnsFaceUnityAIDownloadManager(
    private val fileLoader: FileLoader,
    private val rootDir: File,
    private val appSpecifics: SnsAppSpecifics
) {
    private var configRepository: ConfigRepository? = null

    /** The bundles go to the app's files; the face effects' bundle settings come from the config. */
    @Inject
    constructor(context: Context, appSpecifics: SnsAppSpecifics, configRepository: ConfigRepository) :
        this(FileLoader(appSpecifics.createHttpClientBuilder().build()), context.filesDir, appSpecifics) {
        this.configRepository = configRepository
    }

    /** Whether the config turns the face effects on, as last seen by who fetches their processors. */
    val faceUnityEnabled = MutableStateFlow(false)

    /**
     * Keyed by processor name only, so later calls with another config get the first task created.
     */
    private val downloadTasks = hashMapOf<String, Single<File>>()

    // Downloads the bundle of the given AI processor, sharing the download task between calls for the same processor.
    // Fails with an error when the config has no base url.
    fun getProcessorBundle(bundlesConfig: FaceUnityBundle, aiProcessorName: String): Single<File> {
        val downloadDir = rootDir.resolve(bundlesConfig.bundleDirectory.value).absolutePath
        val baseUrl = bundlesConfig.baseUrl
        val url = "$baseUrl/$aiProcessorName"

        // url is built before this check but is used only when baseUrl has text.
        return if (baseUrl.isNullOrBlank()) {
            Single.error(
                BadRequestException("Error fetching face AI processor bundle")
            )
        } else {
            val downloadFilename = url.substringAfterLast("/")
            val timeoutSeconds = bundlesConfig.retryCount

            val downloadTask = downloadTasks[aiProcessorName]
                ?: fileLoader.download(url, downloadDir, downloadFilename)
                    .subscribeOn(Schedulers.io())
                    .retry(timeoutSeconds)
                    .cache()
                    .also { downloadTasks[aiProcessorName] = it }
            // Each call wraps the shared task in its own callback: a failed task is dropped, so the
            // next call downloads again.
            downloadTask.doOnError { downloadTasks.remove(aiProcessorName) }
        }
    }

    /** The bundle of the AI processor [bundleName], at the bundles' address of the config. */
    fun getAiProcessor(bundleName: String): Single<File> =
        checkNotNull(configRepository) { "No config to find the bundles" }.faceUnityConfig.firstOrError()
            .flatMap { getProcessorBundle(it.bundle, bundleName) }

    /** Fetches the hand gesture recognizer's bundle ahead of use; a failed fetch is tried again at the next call. */
    fun downloadHWRecognizer() {
        getAiProcessor(HAND_PROCESSOR).subscribe({}, {})
    }

    /**
     * Readies the face effects: with [enabled], true once the face tracker's bundle is here (an
     * error when it can't be had); without, true at once, as there is nothing to load.
     */
    fun loadFaceUnity(enabled: Boolean): Observable<Boolean> {
        faceUnityEnabled.value = enabled
        return if (enabled) getAiProcessor(FACE_PROCESSOR).map { true }.toObservable() else Observable.just(true)
    }

    private companion object {
        const val FACE_PROCESSOR = "ai_face_processor.bundle"
        const val HAND_PROCESSOR = "ai_hand_processor.bundle"
    }
}
