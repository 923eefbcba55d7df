/*
 * Deprecated marker interface with no members, implemented by the provider response models.
 */
package io.wondrous.sns.api.tmg.rewards.response

@Deprecated("Will be removed once the new config endpoint is established.")
interface TmgRewardResponse
