/*
 * Extends ExoPlayer's default load error policy so that failed loads are retried with no count
 * limit, after a delay that grows linearly and is capped at five seconds. A failure is treated as
 * permanent when the exception or its direct cause is a parser, malformed URL, missing file or
 * unexpected loader error.
 */
package de.renmezo.oasisplayer.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.Loader
import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException

class CustomLoadErrorHandlingPolicy : DefaultLoadErrorHandlingPolicy() {

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // The delay grows by 1000 per step of errorCount above 1 and is capped at 5000: errorCount = 1 gives 0,
        // errorCount = 3 gives 2000, errorCount = 7 gives 5000.
        return if (isNonRetryable(loadErrorInfo.exception)) {
            // C.TIME_UNSET tells the loader not to retry, so the error is reported straight away.
            C.TIME_UNSET
        } else {
            (1000 * (loadErrorInfo.errorCount - 1).toLong()).coerceAtMost(5000)
        }
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        // Integer.MAX_VALUE means the retry count never stops loading, so retries end only when
        // getRetryDelayMsFor returns C.TIME_UNSET.
        return Integer.MAX_VALUE
    }

    companion object {
        // Checks the exception itself and its direct cause.
        fun isNonRetryable(ioException: IOException): Boolean {
            // Only the immediate cause is checked, so a matching exception wrapped twice still
            // counts as retryable.
            return ioException is ParserException ||
                    ioException is MalformedURLException ||
                    ioException is FileNotFoundException ||
                    ioException is Loader.UnexpectedLoaderException ||
                    ioException.cause != null &&
                    (
                        ioException.cause is ParserException ||
                            ioException.cause is MalformedURLException ||
                            ioException.cause is FileNotFoundException ||
                            ioException.cause is Loader.UnexpectedLoaderException
                        )
        }
    }
}
