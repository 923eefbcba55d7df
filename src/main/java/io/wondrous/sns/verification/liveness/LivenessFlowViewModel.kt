/*
 * Holds the flow type set by the screen and the repository's verification config, and zips the two
 * into the info text data the fragments display. Both sources are subscribed on the io scheduler
 * before they become LiveData.
 */
package io.wondrous.sns.verification.liveness

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject
import com.meetme.util.androidx.lifecycle.toLiveData
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.model.VerificationFlowType
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.util.extensions.letBoth

class LivenessFlowViewModel(
    repository: VerificationRepository
) : ViewModel() {

    /**
     * Replays its latest flow type to each new subscriber, so observers that attach after the
     * fragment's onCreate push still receive it.
     */
    @JvmField
    val flowTypeSubject = BehaviorSubject.create<VerificationFlowType>()

    @JvmField
    val flowTypeStream: LiveData<VerificationFlowType>

    @JvmField
    val infoStream: CompositeLiveData<InfoTextData>

    init {
        // The reward amount shown in the info text comes from this config.
        val config = repository.observeConfig()
            .subscribeOn(Schedulers.io())
            .toLiveData()

        flowTypeStream = flowTypeSubject
            .subscribeOn(Schedulers.io())
            .toLiveDataStream()

        /**
         * Create the CompositeLiveData populated with flow type and the current config
         */
        infoStream = CompositeLiveData
            .zip(true, flowTypeStream, config) { type, verificationConfig ->
                letBoth(type, verificationConfig) { typeVal, configVal ->
                    InfoTextData(typeVal, configVal.getRewardAmount())
                }
            }

    }
}
