package sns.cashreward

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import javax.inject.Inject

/**
 * Serves an URL to open in a webview.
 */
class CashRewardViewModel @Inject constructor(
    config: ConfigRepository
) : ViewModel() {

    val url: Observable<String>
    val error: Observable<ErrorCause>

    init {
        // A failure becomes an Error item, so the stream completes instead of erroring;
        // replay(1).refCount() lets url and error reuse one config subscription, and the one that
        // subscribes second still gets the last item.
        val urlResource = config.liveConfig
            .map<Resource> { Resource.Success(it.cashRewardsUrl) }
            .onErrorReturnItem(Resource.Error(ErrorCause.UNKNOWN))
            .replay(1).refCount()
            .subscribeOn(Schedulers.io())

        url = urlResource
            .ofType(Resource.Success::class.java)
            .map(Resource.Success::url)

        // Emits at most once, since the stream ends right after the error item.
        error = urlResource
            .ofType(Resource.Error::class.java)
            .map(Resource.Error::cause)
    }

    enum class ErrorCause {
        UNKNOWN
    }

    sealed class Resource {

        data class Success(val url: String) : Resource()

        data class Error(val cause: ErrorCause) : Resource()
    }
}
