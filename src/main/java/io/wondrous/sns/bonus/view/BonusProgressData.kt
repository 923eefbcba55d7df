/*
 * Open bonus-progress type that takes diamond, time and percentage progress, with a shared
 * all-zero Default instance.
 */
package io.wondrous.sns.bonus.view

open class BonusProgressData constructor(diamondsProgress: Float, timeProgress: Float, bonusPercentage: Float) {

    object Default : BonusProgressData(0f, 0f, 0f)
}
