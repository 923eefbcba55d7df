package io.wondrous.sns.data.contests

/**
 * Where a contest stands: created until its results are final.
 */
enum class SnsContestState {
    CREATED,
    FINALIZED
}
