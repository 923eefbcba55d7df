package io.wondrous.sns.api.tmg.payments.model

/**
 * The "rechargeMenu" placement of a promotion. Only its presence is read: it puts the offer into
 * the recharge menu.
 */
class TmgRechargeMenuPromotion
