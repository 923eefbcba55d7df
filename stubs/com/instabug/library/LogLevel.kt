// Stand-in for the Instabug SDK's log level constants (com.instabug.library.LogLevel).
package com.instabug.library

object LogLevel {
    const val NONE = 0
    const val ERROR = 1
    const val DEBUG = 2
    const val VERBOSE = 3
}
