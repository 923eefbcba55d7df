/*
 * Holds one question's answer with its display text and liked flag; Parcelize generates its
 * Parcelable code.
 */
package io.wondrous.sns.data.model.toppicks

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TopPicksAnswer(
    val questionId: String,
    val questionText: String,
    val answerId: String,
    val answerText: String,
    val answerDisplay: String,
    val liked: Boolean
) : Parcelable
