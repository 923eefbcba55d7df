package io.wondrous.sns.tracking

/**
 * An analytics event of the older kind: its name and the parameters that its subclass puts
 * ([T] is that subclass).
 */
open class SnsLegacyEvent<T>(private val name: String) : AnalyticsEvent {

    val params: MutableMap<String, Any> = HashMap()

    override fun getEventName(): String = name
}
