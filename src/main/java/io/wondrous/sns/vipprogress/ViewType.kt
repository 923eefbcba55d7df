/*
 * Names the two screens, recharge and settings, that a VIP progress view model can be built for.
 */
package io.wondrous.sns.vipprogress

enum class ViewType { RECHARGE, SETTINGS }
