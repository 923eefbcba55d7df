package de.renmezo.oasisplayer.player

import ca.e0_2
import ca.f0_2
import ca.w
import e8.j1_2
import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException

class CustomLoadErrorHandlingPolicy : w() {

    override fun b(loadErrorInfo: e0_2.c_2): Long {
        // The delay grows by 1000 per step of b above 1 and is capped at 5000: b = 1 gives 0, b =
        // 3 gives 2000, b = 7 gives 5000.
        return if (isNonRetryable(loadErrorInfo.a)) {
            // unset retry delay
            -9223372036854775807L
        } else {
            (1000 * (loadErrorInfo.b - 1).toLong()).coerceAtMost(5000)
        }
    }

    /**
     * Returns the largest Int for every argument.
     */
    override fun c(i: Int): Int {
        return Integer.MAX_VALUE
    }

    companion object {
        // Checks the exception itself and its direct cause.
        fun isNonRetryable(ioException: IOException): Boolean {
            // Exceptions wrapped more than one level deep are not matched.
            return ioException is j1_2 ||
                    ioException is MalformedURLException ||
                    ioException is FileNotFoundException ||
                    ioException is f0_2.g_2 ||
                    ioException.cause != null &&
                    (
                        ioException.cause is j1_2 ||
                            ioException.cause is MalformedURLException ||
                            ioException.cause is FileNotFoundException ||
                            ioException.cause is f0_2.g_2
                        )
        }
    }
}
