/*
 * Receives each message string that JsCommunicationBridge forwards from page JavaScript.
 */
package com.selvetor.verification.web

interface VerificationWebJsBridgeCallback {

    fun onMessage(message: String)
}
