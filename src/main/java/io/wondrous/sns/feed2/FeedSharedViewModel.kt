package io.wondrous.sns.feed2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.data.model.feed.LiveFeedTab
import javax.inject.Inject

/**
 * What the live feed's tabs share with the tabs' host ([FeedFragment]): the tab the user tapped
 * again (its list scrolls back to the top; the tab clears the event once it stopped), and an error
 * the host reports to every tab.
 */
class FeedSharedViewModel @Inject constructor() : ViewModel() {

    val scrollEvents = MutableLiveData<LiveFeedTab?>()

    val errorEvents = MutableLiveData<FeedErrorType>()

    companion object {
        /** While set, the feed opens no live previews. */
        @JvmStatic
        var temporarilyDisallowPreview = false
    }
}
