package io.wondrous.sns.util

import android.content.Context
import android.media.SoundPool
import com.meetme.util.okhttp.FileLoader
import com.meetme.util.okhttp.BadRequestException
import de.renmezo.calrivex.R
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.logger.SnsLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap

class SnsSoundManager(
    private val context: Context,
    private val fileLoader: FileLoader,
    internal val soundPool: SoundPool,
    private val logger: SnsLogger
) {

    /**
     * Downloads go to a SOUNDS folder inside the app cache directory, which the system may clear
     * when storage runs low.
     */
    private val cacheDirectory = context.cacheDir.resolve("SOUNDS").absolutePath

    /**
     * Maps a sound url to a [Single] which downloads the file from the url
     */
    private val downloadUrlTasks = HashMap<String, Single<File>>()
    /**
     * Maps [File.getAbsolutePath] to a [Single] which loads the sound to the [soundPool]
     */
    internal val loadSoundTasks = HashMap<String, Single<Int>>()

    val disposables = CompositeDisposable()

    /**
     * Loads the next date success sound (res/raw) into the pool and waits until it is loaded, so
     * the id it gives can be played at once: not for the main thread.
     */
    fun preload(): Int = Single.create<Int> { emitter ->
        synchronized(compositeSoundLoader) {
            soundPool.setOnLoadCompleteListener(compositeSoundLoader)
            compositeSoundLoader.pendingLoads[soundPool.load(context, R.raw.sns_next_date_success, 1)] = "sns_next_date_success" to emitter
        }
    }.blockingGet()

    /** Plays a sound that [preload] loaded. */
    fun play(soundId: Int) {
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
    }

    /**
     * Downloads and loads the sound into the pool without playing it. Failures are logged and then
     * replaced by completion.
     */
    fun preloadSound(soundUrl: String): Completable {
        return downloadFile(soundUrl)
            .flatMapCompletable { loadSound(it).ignoreElement() }
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext {
                logger.logThrowable(it)
                Completable.complete()
            }
    }

    /**
     * The sound plays on the main thread once it is downloaded and loaded. The empty error handler
     * keeps failures, which downloadFile already logs, from reaching the global Rx error handler.
     */
    fun playSound(soundUrl: String) {
        disposables.add(
            downloadFile(soundUrl)
                .doOnSuccess { soundFile ->
                    loadSound(soundFile)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ soundId ->
                            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
                        }, { })
                }
                .subscribe({ }, { })
        )
    }

    /**
     * Download or return a cached [File] for [soundUrl].
     */
    private fun downloadFile(soundUrl: String): Single<File> {
        // One cached Single per URL, so repeated and concurrent calls share a single download. The
        // file is saved under the URL's last path segment, e.g. "a/b/ding.mp3" becomes "ding.mp3".
        var downloadSingle = downloadUrlTasks[soundUrl]
        if (downloadSingle == null) {
            downloadSingle =
                fileLoader.download(soundUrl, cacheDirectory, soundUrl.substringAfterLast(File.separator))
                    .subscribeOn(Schedulers.io())
                    .doOnError { downloadUrlTasks.remove(soundUrl) }
                    // Cache so that no other downloads for the same file will happen!
                    .cache()
            downloadUrlTasks[soundUrl] = downloadSingle
        }
        // This sits outside the cache, so every caller's failure is logged, not only the first.
        return downloadSingle.doOnError {
                logger.logThrowable(it)
            }
    }

    /**
     * Load the [soundFile] into the [soundPool]
     */
    private fun loadSound(soundFile: File): Single<Int> {
        val soundPath = soundFile.absolutePath
        // Keyed by absolute path, so each file is loaded into the pool once and every caller
        // receives the same sound id.
        val task = loadSoundTasks[soundPath]
            ?: Single.create(SoundLoadOnSubscribe(soundPath))
                .subscribeOn(Schedulers.io())
                .cache().also {
                    loadSoundTasks[soundPath] = it
                }
        return task
            .doOnError {
                logger.logThrowable(it)
            }
    }

    /**
     * Runs on the io scheduler through subscribeOn. The Single is completed later from the pool's
     * load callback, not from this method.
     */
    private inner class SoundLoadOnSubscribe(private val soundPath: String) : SingleOnSubscribe<Int> {

        override fun subscribe(emitter: SingleEmitter<Int>) {
            // Registered before load() so the completion for this id cannot arrive with no
            // listener attached. The listener also detaches itself when idle, so it must be
            // attached again here.
            synchronized(compositeSoundLoader) {
                soundPool.setOnLoadCompleteListener(compositeSoundLoader)
                compositeSoundLoader.pendingLoads[soundPool.load(soundPath, 1)] = soundPath to emitter
            }
        }
    }

    companion object {}

    /**
     * SoundPool holds only one load listener, so all loads share this one and are told apart by
     * the id that load() returns.
     */
    private val compositeSoundLoader = CompositeLoadCompleteListener()

    /**
     * Only once loader available in [SoundPool] so we use this to route asynchronously because loading
     * is asynchronous and long-running, but we don't want to reload any files either.
     */
    private inner class CompositeLoadCompleteListener : SoundPool.OnLoadCompleteListener {

        val pendingLoads = HashMap<Int, Pair<String, SingleEmitter<Int>>>()

        override fun onLoadComplete(soundPool: SoundPool?, id: Int, status: Int) {
            // Ids not recorded here are ignored. Status 0 is success; any other status fails that
            // load's Single.
            synchronized(this) {
                pendingLoads.remove(id)?.let { pendingLoad ->
                    if (status == 0) {
                        pendingLoad.second.onSuccess(id)
                    } else {
                        pendingLoad.second.onError(
                            BadRequestException("Could not load sound: ${pendingLoad.first}; status=$status")
                        )
                    }
                }
                // Detaches once nothing is pending; SoundLoadOnSubscribe registers it again before the
                // next load.
                if (pendingLoads.isEmpty()) {
                    soundPool?.setOnLoadCompleteListener(null)
                }
            }
        }
    }
}
