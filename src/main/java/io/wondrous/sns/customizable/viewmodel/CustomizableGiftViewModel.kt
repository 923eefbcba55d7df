package io.wondrous.sns.customizable.viewmodel

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The unsent texts of customizable gifts, kept while the app runs ([Singleton]) so that a reopened
 * dialog shows its draft again.
 */
@Singleton
class CustomizableGiftViewModel @Inject constructor() {

    val giftCache = GiftCache()

    class GiftCache {
        /** Each broadcast's drafts by product id; a broadcast's map is made on first use. */
        val cache: MutableMap<String, MutableMap<String, String>> = object : HashMap<String, MutableMap<String, String>>() {
            override fun get(key: String): MutableMap<String, String> =
                super.get(key) ?: HashMap<String, String>().also { put(key, it) }
        }
    }
}
