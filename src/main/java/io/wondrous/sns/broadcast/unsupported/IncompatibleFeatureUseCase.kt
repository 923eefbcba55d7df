/*
 * Turns a feature type string into a stream of incompatibility message ids, fixed for two types
 * and read from the live config's action buttons otherwise.
 */
package io.wondrous.sns.broadcast.unsupported

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class IncompatibleFeatureUseCase @Inject constructor(
    private val configRepository: ConfigRepository
    ) {

    /**
     * Example: "facemask" emits 3 once. For any other id, each config emits the messageId of the
     * first action button with that id and a non-null messageId, or 0 if none matches. The config
     * read is subscribed on the io scheduler.
     */
    fun incompatibilityFor(featureType: String): Observable<Int> =
        when (featureType) {
            // These features are always incompatible
            "background", "facemask" -> Observable.just(3)
            else -> configRepository.liveConfig
                    .map { config ->
                        // Otherwise, check the action buttons to see if any of them match the feature.
                        return@map config.actionButtons
                            .firstOrNull { actionButton ->
                                actionButton.id == featureType &&
                                        actionButton.messageId != null
                            }?.messageId
                            ?: 0
                    }
                    .subscribeOn(Schedulers.io())
        }
}
