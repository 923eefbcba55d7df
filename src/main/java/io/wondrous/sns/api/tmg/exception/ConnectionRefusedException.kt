package io.wondrous.sns.api.tmg.exception

import java.io.IOException

/**
 * The realtime server answered the socket connection with a result other than "established".
 */
class ConnectionRefusedException(message: String) : IOException(message)
