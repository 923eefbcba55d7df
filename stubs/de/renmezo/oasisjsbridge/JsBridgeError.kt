// Stand-in for the JS bridge library's errors (the maker's own library, not fetched): what went
// wrong on the bridge, handed to JsBridge.ErrorListener and thrown by callers that find the
// interpreter gone.
package de.renmezo.oasisjsbridge

import kotlin.reflect.KClass

open class JsBridgeError(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    /** The interpreter could not be started. */
    class StartError(cause: Throwable?) : JsBridgeError("JS bridge could not start", cause)

    /** A local JS file failed to load or evaluate. */
    class JsFileEvaluationError(val fileName: String, cause: Throwable?) :
        JsBridgeError("Error while evaluating JS file $fileName", cause)

    /** A script string failed to evaluate. */
    class JsStringEvaluationError(val js: String, cause: Throwable?) :
        JsBridgeError("Error while evaluating JS: ${js.take(200)}", cause)

    class JsValueEvaluationError(val jsName: String, cause: Throwable?, message: String) :
        JsBridgeError(message, cause)

    class JsToNativeRegistrationError(val type: KClass<*>, cause: Throwable?, message: String) :
        JsBridgeError(message, cause)

    class NativeToJsRegistrationError(val type: KClass<*>, cause: Throwable?, message: String) :
        JsBridgeError(message, cause)

    /** A call between the two sides (a JS method from Kotlin or a Kotlin method from JS) failed. */
    class JsCallError(val name: String, cause: Throwable?) : JsBridgeError("Error in call of $name", cause)
}
