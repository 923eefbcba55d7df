// Stand-in for the JS bridge library's JsException (the maker's own library, not fetched):
// an error thrown or a promise rejected in JavaScript. jsonValue is the error as JSON
// ({"name", "message", "code", ...}: the error's own fields plus name and message).
package de.renmezo.oasisjsbridge

class JsException(
    val jsonValue: String,
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause)
