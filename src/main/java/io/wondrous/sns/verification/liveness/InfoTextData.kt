/*
 * Holds the flow type and reward amount that formatInfoText reads.
 */
package io.wondrous.sns.verification.liveness

import com.selvetor.verification.model.VerificationFlowType

data class InfoTextData(
    val flowType: VerificationFlowType,
    val rewardAmount: Int,
)
