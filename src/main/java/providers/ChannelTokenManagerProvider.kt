package providers

import android.content.Context
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import io.wondrous.sns.SnsLive
import io.wondrous.sns.services.AndroidServiceLocator
import javax.inject.Provider

/**
 * The channel token manager that the live library's builder shares with its data components: the
 * library is made on first use, and its builder registers that manager in place of this provider.
 */
class ChannelTokenManagerProvider(private val context: Context) : Provider<ChannelTokenManager> {

    override fun get(): ChannelTokenManager {
        SnsLive.from(context)
        return AndroidServiceLocator.requireFrom(context).requireService(ChannelTokenManager::class.java)
    }
}
