/*
 * Carries guest audio volume maps keyed by Int, speaker ids and an active flag. Module code pushes
 * into the internal subjects, and other code observes the public streams.
 */
package io.wondrous.sns.broadcast.guest

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class GuestAudioVolumeIndicationUseCase @Inject constructor() {
    internal val audioVolumeIndicationUpdates: PublishSubject<Map<Int, Float>> = PublishSubject.create<Map<Int, Float>>()
    /**
     * A PublishSubject replays nothing, so late subscribers miss earlier maps.
     */
    val audioVolumeIndicationStream: Observable<Map<Int, Float>> = audioVolumeIndicationUpdates.subscribeOn(Schedulers.computation())

    internal val speakerIdUpdates: PublishSubject<Int> = PublishSubject.create<Int>()
    val speakerIdStream: Observable<Int> = speakerIdUpdates.subscribeOn(Schedulers.computation())

    var active = false
}
