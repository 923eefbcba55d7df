// Stand-in for the JS bridge library's JsValue (the maker's own library, not fetched): a value
// living in a bridge's JS engine, named by the JavaScript expression that yields it.
package de.renmezo.oasisjsbridge

import java.lang.ref.WeakReference

class JsValue(jsBridge: JsBridge, val code: String) {

    private val bridgeRef = WeakReference(jsBridge)

    /** Null once the bridge has been released (its interpreter is gone). */
    val jsBridge: JsBridge?
        get() = bridgeRef.get()?.takeUnless { it.isReleased }

    /** Stores this value under [name] in the global scope and returns it. */
    fun assignToGlobal(name: String): JsValue {
        val bridge = jsBridge ?: throw IllegalStateException("JS bridge released")
        bridge.runOnJsThread { bridge.evalRaw("globalThis[${JsBridge.quote(name)}] = ($code);") }
        return JsValue(bridge, "globalThis[${JsBridge.quote(name)}]")
    }

    /** The JavaScript expression naming this value. */
    val associatedJsName: String
        get() = code

    /** Keeps the value alive as long as the bridge (values here live in globals anyway). */
    fun hold(): JsValue = this

    override fun toString(): String = code
}
