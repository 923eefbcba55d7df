package com.selvetor.verification

import io.wondrous.sns.data.config.VerificationBadgePlacementConfig

/**
 * A dummy config that returns fallback in all cases.
 */
class VerificationConfigImplBadgePlacementConfig : VerificationBadgePlacementConfig {
}
