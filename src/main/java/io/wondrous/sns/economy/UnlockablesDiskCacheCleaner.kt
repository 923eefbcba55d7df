/*
 * Keeps a JSON map in preferences from each unlockable id to its download URL and last-use time,
 * and deletes cached bundle folders that have gone unused too long. recordRecentlyUsed stamps an
 * entry with the clock. removeUnusedBundles reads the FaceUnity config for the ids to spare and
 * the age limit. It then deletes each stale folder under cacheDir/unlockables, named by the URL's
 * MD5 hex as UnlockablesDownloadManager names its files. Finally it writes back the map without
 * the deleted entries.
 */
package io.wondrous.sns.economy

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meetme.util.android.PreferenceHelper
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import com.meetme.util.time.SnsClock as Clock

class UnlockablesDiskCacheCleaner(
    private val configRepository: ConfigRepository,
    private val appContext: Context,
    private val clock: Clock,
    private val gesturesPreferenceHelper: GesturesPreferenceHelper
) {

    private val jsonParser = Gson()
    /**
     * lazy defers creating the digest until the first stale entry needs a file name.
     */
    private val messageDigest by lazy { MessageDigest.getInstance("MD5") }


    fun removeUnusedBundles(): Completable {
        return configRepository.faceUnityConfig
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapCompletable { config ->
                val excludedBundleIds: List<String> = config.optionalItems
                Completable.fromCallable {
                    val recentlyUsed = getRecentlyUsedUnlockables()
                    val now = clock.now()
                    // maxFaces is read as a number of days; for example 7 gives 604,800,000 ms,
                    // and because the test is >=, an entry last used exactly 7 days ago is already
                    // removed.
                    val maxCacheAge = TimeUnit.DAYS.toMillis(config.maxFaces.toLong())
                    // Collecting the stale entries into a separate list lets the loop below remove
                    // them from recentlyUsed without iterating the map it changes.
                    val toRemove = recentlyUsed.entries
                        .filter { (id, pair) ->
                            !excludedBundleIds.contains(id) && now - pair.second >= maxCacheAge
                        }
                        .toList()

                    // BigInteger(1, …) reads the digest as positive and drops leading zero digits,
                    // so padStart restores the full 32-character hex name.
                    toRemove.forEach { (id, pair) ->
                        // delete file from disk; bundles are stored under their url's MD5 name
                        val fileName = BigInteger(1, messageDigest.digest(pair.first.toByteArray()))
                            .toString(16)
                            .padStart(32, '0')
                        // only if the folder was deleted successfully do we remove it from
                        // the recently used unlockables map
                        if (File(File(appContext.cacheDir, "unlockables"), fileName).deleteRecursively()) {
                            // A missing folder counts as deleted under deleteRecursively, so its
                            // entry is dropped too; a failed delete keeps the entry so a later run
                            // tries again.
                            recentlyUsed.remove(id)
                        }
                    }

                    // The whole map, including entries that are not yet stale or that failed to
                    // delete, is saved back as one string.
                    PreferenceHelper.putString(appContext, "unlockables.recently_used", jsonParser.toJson(recentlyUsed))
                }
            }
    }

    fun getRecentlyUsedUnlockables(): HashMap<String, Pair<String, Long>> {
        // The TypeToken keeps the generic map type for Gson. When nothing is stored, Gson returns
        // null for the null string and an empty map is used instead.
        return jsonParser.fromJson<HashMap<String, Pair<String, Long>>>(appContext
            .getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE)
            .getString("unlockables.recently_used",
                null),
            object
                :
                TypeToken<HashMap<String, Pair<String, Long>>>() {
            }.type)
            ?: HashMap<String, Pair<String, Long>>()
    }

    fun recordRecentlyUsed(id: String, productUrl: String) {
        // This is a read-modify-write of the whole map; a repeated id just gets its URL and time
        // replaced.
        val recentlyUsed: HashMap<String, Pair<String, Long>> = getRecentlyUsedUnlockables()
        recentlyUsed[id] = productUrl to clock
            .now()
        PreferenceHelper.putString(appContext, "unlockables.recently_used", jsonParser.toJson(recentlyUsed))
    }

    companion object {
        internal const val initialCount: Int = 0
    }
}
