/*
 * Declares an empty marker interface, implemented by TmgVerificationBadgePlacementConfig.
 */
package io.wondrous.sns.data.config

interface VerificationBadgePlacementConfig
