package io.wondrous.sns.api.tmg.exception.giftorders.battles

/**
 * A battle vote answered 409: the round it was cast for is over.
 */
class TmgBattleRoundExpiredException : Exception()
