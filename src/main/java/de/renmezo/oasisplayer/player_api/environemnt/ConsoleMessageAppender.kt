package de.renmezo.oasisplayer.player_api.environemnt

import android.util.Log
import de.renmezo.oasisplayer.utils.Logger

object ConsoleMessageAppender : (Int, String) -> Unit {
    override fun invoke(level: Int, message: String) = with(Logger) {
        // tag all following messages as JS console output
        for (sink in sinks) {
            // The tag is set on every sink before each message.
            sink.tag.set("JsBridgeConsole")
        }
        // Levels other than these six are dropped without logging.
        when (level) {
            Log.DEBUG -> debug(message)
            Log.VERBOSE -> verbose(message)
            Log.ERROR -> error(message)
            Log.INFO -> info(message)
            Log.WARN -> warn(message)
            Log.ASSERT -> log(Log.ASSERT, message)
        }
    }
}
