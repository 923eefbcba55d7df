package com.meetme.broadcast.service

/**
 * Declares no members, so implementing it requires nothing.
 */
interface StreamBackgroundManager {
}
