/*
 * Contract each contest preview meets for the flipper: current item, expiry, loader and animator
 * wiring, binding and dismissal.
 */
package io.wondrous.sns.broadcast.contest.view

import android.animation.Animator
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.contests.SnsUserContest

interface ContestPreviewView {
    val item: SnsUserContest?
    val isExpired: Boolean
    fun setImageLoader(imageLoader: ImageLoader)
    fun setAnimatorListener(listener: Animator.AnimatorListener)
    fun bind(item: SnsUserContest)
    fun dismiss()
}
