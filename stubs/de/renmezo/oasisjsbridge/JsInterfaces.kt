// Stand-in for the JS bridge library's interface markers (the maker's own library, not fetched).
package de.renmezo.oasisjsbridge

/** A Kotlin interface whose methods JS may call (JsBridge.registerJsToNativeInterface). */
interface JsToNativeInterface

/** A Kotlin interface whose methods call the methods of a JS object (JsBridge.registerNativeToJsInterfaceBlocking). */
interface NativeToJsInterface
