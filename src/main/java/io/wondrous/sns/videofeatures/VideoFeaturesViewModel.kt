/*
 * Looks up the asset for a named video feature in the face-unity configuration and asks the
 * metadata repository to switch that feature on or off for a broadcast. Both public methods build
 * the same chain. It reads the configuration, keeps the entries whose name equals the feature, and
 * passes the first match's URL and MD5, with the app id and broadcast id, to the repository. Each
 * chain is subscribed on the IO scheduler, handed to addDisposable, and ends in a log line.
 */
package io.wondrous.sns.videofeatures

import android.util.Log
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.model.videofeatures.VideoFeature
import io.reactivex.schedulers.Schedulers

class VideoFeaturesViewModel(
    private val appSpecifics: SnsAppSpecifics,
    private val repository: MetadataRepository,
    private val config: ConfigRepository
) : RxViewModel() {

    /**
     * If no available entry has the feature's name, the filter drops the emission and the
     * repository is not called. With several entries of that name, only the first one's URL and
     * MD5 are sent.
     */
    fun enableFeature(broadcastId: String, @VideoFeature feature: String) {
        addDisposable(
            config.faceUnityConfig
                .map { faceUnityConfig ->
                    faceUnityConfig.available.filter { it.name == feature }
                }
                .filter { it.isNotEmpty() }
                .flatMapCompletable { assetConfigs ->
                    val assetConfig = assetConfigs.first()
                    repository.enableVideoFeature(
                        appSpecifics.appInfo.appId,
                        broadcastId,
                        feature,
                        assetConfig.url,
                        assetConfig.md5
                    )
                }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        Log.d(javaClass.simpleName, "Enabled video feature $feature")
                    },
                    {
                        // A failure stops here in the log and is not passed back to the caller.
                        Log.e(javaClass.simpleName, "Unable to enable video feature $feature", it)
                    }
                )
        )
    }

    /**
     * Mirrors enableFeature step for step; only the repository call and the log text differ, so a
     * change to the lookup must be made in both.
     */
    fun disableFeature(broadcastId: String, @VideoFeature feature: String) {
        addDisposable(
            config.faceUnityConfig
                .map { faceUnityConfig ->
                    faceUnityConfig.available.filter { it.name == feature }
                }
                .filter { it.isNotEmpty() }
                .flatMapCompletable { assetConfigs ->
                    val assetConfig = assetConfigs.first()
                    repository.disableVideoFeature(
                        appSpecifics.appInfo.appId,
                        broadcastId,
                        feature,
                        assetConfig.url,
                        assetConfig.md5
                    )
                }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        Log.d(javaClass.simpleName, "Disabled video feature $feature")
                    },
                    {
                        Log.e(javaClass.simpleName, "Unable to disable video feature $feature", it)
                    }
                )
        )
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
