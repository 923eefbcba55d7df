package io.wondrous.sns.util

import androidx.annotation.RestrictTo
import com.meetme.util.okhttp.FileLoader
import com.meetme.util.okhttp.BadRequestException
import io.reactivex.Single
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.config.FaceUnityBundle
import java.io.File
import io.reactivex.schedulers.Schedulers

@RestrictTo
class SnsFaceUnityAIDownloadManager(
    private val fileLoader: FileLoader,
    private val rootDir: File,
    private val appSpecifics: SnsAppSpecifics
) {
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
}
