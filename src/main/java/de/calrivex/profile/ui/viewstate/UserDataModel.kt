/*
 * Display model for the profile: email, adult flag and both balances are required, while names,
 * avatar colour and images may be absent.
 */
package de.calrivex.profile.ui.viewstate

import android.graphics.Bitmap

data class UserDataModel(
    val nickname: String?,
    val name: String?,
    val email: String,
    val isAdult: Boolean,
    val avatarColor: String?,
    val diamondBalance: Long,
    val creditBalance: Long,
    val imageUrl: String? = null,
    val backgroundBitmap: Bitmap? = null
)
