package io.wondrous.sns.api.tmg.challenges.progress

import ge.b_2

/**
 * Body returned by getChallengeProgress, one TmgChallengeProgress per JSON item.
 */
data class TmgChallengesProgressResponse(@b_2("items") val items: List<TmgChallengeProgress>)
