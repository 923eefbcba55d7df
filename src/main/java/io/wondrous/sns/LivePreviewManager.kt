/*
 * Holds the data component and the Rx transformer, plus a CompositeDisposable that
 * LivePreviewManagerLifeCycleObserver clears on ON_STOP; the other three constructor arguments are
 * not stored.
 */
package io.wondrous.sns

import com.selvetor.sns.features.SnsFeatures
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.nextdate.NextDateLivePreviewNueStartTimePreference

class LivePreviewManager(
    private val dataComponent: DataComponent,
    private val rxTransformer: RxTransformer,
    appSpecifics: SnsAppSpecifics,
    startTimePreference: NextDateLivePreviewNueStartTimePreference,
    features: SnsFeatures
) {
    val disposables = CompositeDisposable()
}
