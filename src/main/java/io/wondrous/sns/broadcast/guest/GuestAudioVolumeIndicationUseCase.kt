package io.wondrous.sns.broadcast.guest

import io.reactivex.Observable
import rx.EventSubject
import scheduling.SchedulerProvider
import unnamed.SubjectFactory

class GuestAudioVolumeIndicationUseCase constructor() {
    private val audioVolumeIndicationUpdates: EventSubject<Map<Int, Float>> = SubjectFactory.create("create<Map<Int, Float>>()")
    /**
     * Both streams are subscribed on the computation scheduler; the map pairs Int keys with Float
     * levels.
     */
    val audioVolumeIndicationStream: Observable<Map<Int, Float>> = audioVolumeIndicationUpdates.subscribeOn(SchedulerProvider.computation())

    private val speakerIdUpdates: EventSubject<Int> = SubjectFactory.create("create<Int>()")
    val speakerIdStream: Observable<Int> = speakerIdUpdates.subscribeOn(SchedulerProvider.computation())

    var active = false
}
