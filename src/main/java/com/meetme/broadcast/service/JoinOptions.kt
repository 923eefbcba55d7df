/*
 * Holds the settings for one channel join: channel name, uid, switch flag, token, secret.
 */
package com.meetme.broadcast.service

data class JoinOptions @JvmOverloads constructor(
    val channel: String,
    val uid: Int,
    val switchChannel: Boolean = false,
    val joinToken: String? = null,
    val sharedSecret: String? = null
)
