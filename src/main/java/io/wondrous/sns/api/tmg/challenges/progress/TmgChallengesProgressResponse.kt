/*
 * Wraps the items list of progress entries returned by getChallengeProgress.
 */
package io.wondrous.sns.api.tmg.challenges.progress

import com.google.gson.annotations.SerializedName

data class TmgChallengesProgressResponse(@SerializedName("items") val items: List<TmgChallengeProgress>)
