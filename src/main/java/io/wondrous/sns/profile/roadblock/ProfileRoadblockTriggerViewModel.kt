/*
 * Tells the UI whether the roadblock for a trigger type should be shown, passing the call straight
 * to the injected use case.
 */
package io.wondrous.sns.profile.roadblock

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.wondrous.sns.profile.roadblock.common.ProfileRoadblockTriggerUseCase
import javax.inject.Inject

class ProfileRoadblockTriggerViewModel @Inject constructor(
        private val useCase: ProfileRoadblockTriggerUseCase,
) : ViewModel() {

    fun observeTrigger(triggerType: String): Observable<Boolean> = useCase.shouldShowRoadblock(triggerType)

}
