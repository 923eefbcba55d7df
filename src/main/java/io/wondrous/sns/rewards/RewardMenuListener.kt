/*
 * An empty marker interface with no members.
 */
package io.wondrous.sns.rewards

interface RewardMenuListener
