/*
 * Lists four VIP unlockables, each carrying a camel-case configName string that differs from its
 * constant name.
 */
package io.wondrous.sns.data.config

enum class VipUnlockable(val configName: String) {
    VIP_BADGE("vipBadge"),
    ENTRANCE("entrance"),
    VIP_GIFTS("vipGifts"),
    CURRENCY_OFFERS("currencyOffers");

    companion object
}
