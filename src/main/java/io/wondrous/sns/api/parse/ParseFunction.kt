package io.wondrous.sns.api.parse

import io.reactivex.Single

/**
 * A call of the Parse server's cloud function [name] with [params].
 */
class ParseFunction(val name: String, val params: MutableMap<String, Any> = HashMap()) {

    /** The function's result, called through [client] once it signed in. */
    fun <T : Any> single(client: ParseClient): Single<T> = client.call(this)
}
