package com.meetme.broadcast.remote

/**
 * Shared interface among various types of sources.
 */
sealed interface RemoteVideoSource
