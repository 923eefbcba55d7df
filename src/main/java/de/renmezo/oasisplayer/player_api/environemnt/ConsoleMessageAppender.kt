package de.renmezo.oasisplayer.player_api.environemnt

import android.util.Log
import de.renmezo.oasisplayer.utils.Logger

internal object ConsoleMessageAppender : (level: Int, message: String) -> Unit {
    override fun invoke(level: Int, message: String) = with(Logger) {
        // tag all following messages as JS console output
        for (tree in trees) {
            // The tag is set on every tree before each message.
            tree.explicitTag.set("JsBridgeConsole")
        }
        // Levels other than these six are dropped without logging.
        when (level) {
            Log.DEBUG -> d(message)
            Log.VERBOSE -> v(message)
            Log.ERROR -> e(message)
            Log.INFO -> i(message)
            Log.WARN -> w(message)
            Log.ASSERT -> wtf(message)
        }
    }
}
