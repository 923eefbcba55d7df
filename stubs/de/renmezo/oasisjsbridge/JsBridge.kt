// Stand-in for the JS bridge library (the maker's own library, not fetched). It hands the
// JavaScript to GraalJS (org.graalvm.js, a served pure-Java engine), runs it on one JS thread and
// gives scripts what a browser-like runtime has: console, setTimeout/setInterval and
// XMLHttpRequest (done with OkHttp). Values cross the bridge by the Kotlin types the callers name:
// Boolean, Int, Long, Double, String, Unit, JsonObjectWrapper (as JSON) and function types (a JS
// function becomes a Kotlin lambda that runs it on the JS thread), JsValue (kept in a global)
// and, through the interface registrations, whole Kotlin interfaces in either direction.
package de.renmezo.oasisjsbridge

import android.content.Context
import android.os.Looper
import android.util.Log
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import kotlin.coroutines.Continuation
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.graalvm.polyglot.PolyglotException
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyExecutable

/**
 * Runs scripts in one GraalJS context that is built and used on a single-thread executor, so work
 * from other threads is queued there in order. Evaluations complete a CompletableDeferred on that
 * thread, chaining then() when the result is a promise, and fromJs and toJs convert each value by
 * a TypeInfo taken from the caller's KType or a reflected method signature. Native functions and
 * interface objects become generated globals, handed back as a JsValue that names them, while
 * native-to-JS proxies send their calls other than toString, hashCode and equals through
 * callJsMethod. release() stops the timers, cancels the coroutine scope and closes the engine on
 * the JS thread.
 */
class JsBridge(val config: JsBridgeConfig, val context: Context) : CoroutineScope {

    companion object {
        private const val TAG = "JsBridgeConsole"
        private val bridgeCounter = AtomicInteger()
        private const val VALUE_NAME_KEY = "__jsBridgeName"

        internal fun quote(text: String): String = org.json.JSONObject.quote(text)
    }

    private val jsExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "JsBridge-${bridgeCounter.incrementAndGet()}").apply { isDaemon = true }
    }
    private val jsDispatcher = jsExecutor.asCoroutineDispatcher()
    private val timers: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "JsBridge-timers").apply { isDaemon = true }
    }
    private val timerTasks = HashMap<Int, ScheduledFuture<*>>()
    private val timerIds = AtomicInteger()
    private val functionIds = AtomicInteger()
    private val httpClient = config.xhrConfig.okHttpClient ?: OkHttpClient()
    private val job = SupervisorJob()
    private val errorListeners = java.util.concurrent.CopyOnWriteArrayList<ErrorListener>()

    /** Told of errors on the bridge, on [dispatcher] (where the error happens if null). */
    abstract class ErrorListener(val dispatcher: CoroutineDispatcher? = null) {
        abstract fun onError(error: JsBridgeError)
    }

    override val coroutineContext: CoroutineContext = job + Dispatchers.Default

    @Volatile
    var isReleased = false
        private set

    @Volatile
    private var jsThread: Thread? = null

    private val engine: org.graalvm.polyglot.Context = runBlocking(jsDispatcher) {
        jsThread = Thread.currentThread()
        org.graalvm.polyglot.Context.newBuilder("js")
            .option("engine.WarnInterpreterOnly", "false")
            .allowAllAccess(true)
            .build()
    }

    init {
        runOnJsThread { installGlobals() }
    }

    /** Evaluates [js] and returns its value as [type]; a returned promise is awaited. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> evaluate(js: String, type: KType? = null, awaitJsPromise: Boolean = true): T =
        evaluateCode(js, type, awaitJsPromise).await() as T

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> evaluate(js: String, awaitJsPromise: Boolean): T =
        evaluateCode(js, null, awaitJsPromise).await() as T

    /** Evaluates [value]'s expression and returns it as [type] (a JsValue keeps it in the engine). */
    suspend fun evaluateJsValue(value: JsValue, type: KType, awaitJsPromise: Boolean): Any? =
        evaluateCode(value.code, type, awaitJsPromise).await()

    /** Runs [js] in order with everything else on the JS thread, without waiting for it. */
    fun evaluateUnsync(js: String) {
        if (isReleased) return
        jsExecutor.execute {
            try {
                evalRaw(js)
            } catch (e: Throwable) {
                notifyError(JsBridgeError.JsStringEvaluationError(js, e))
            }
        }
    }

    /** Runs the asset file [path] on the JS thread; failures go to the error listeners. */
    fun evaluateLocalFile(context: Context, path: String, awaitJsPromise: Boolean) {
        val code = try {
            context.assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            notifyError(JsBridgeError.JsFileEvaluationError(path, e))
            return
        }
        jsExecutor.execute {
            try {
                engine.eval(org.graalvm.polyglot.Source.newBuilder("js", code, path).buildLiteral())
            } catch (e: Throwable) {
                notifyError(JsBridgeError.JsFileEvaluationError(path, e))
            }
        }
    }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun registerErrorListener(listener: ErrorListener) {
        errorListeners.add(listener)
    }

    internal fun notifyError(error: JsBridgeError) {
        Log.w(TAG, error.message, error)
        errorListeners.forEach { listener ->
            val dispatcher = listener.dispatcher
            if (dispatcher == null) listener.onError(error) else launch(dispatcher) { listener.onError(error) }
        }
    }

    suspend inline fun <reified T> evaluateBlocking(js: String): T = evaluate(js, typeOf<T>(), true)

    inline fun <reified T> evaluateAsync(js: String): Deferred<T> = evaluateJsValueAsync(JsValue(this, js), typeOf<T>())

    @Suppress("UNCHECKED_CAST")
    fun <T> evaluateJsValueAsync(value: JsValue, type: KType, awaitJsPromise: Boolean = true): Deferred<T> {
        val result = CompletableDeferred<T>()
        launch {
            try {
                result.complete(evaluateCode(value.code, type, awaitJsPromise).await() as T)
            } catch (e: Throwable) {
                result.completeExceptionally(e)
            }
        }
        return result
    }

    /**
     * Makes [function] callable from JS. [types] are the parameter types, then the return type.
     * The returned value names the JS function; assign it to a global to give it a fixed name.
     */
    fun registerJsToNativeFunction(function: Function<*>, types: List<KType>): JsValue =
        registerFunction(function, types.map { TypeInfo.of(it) })

    private fun registerFunction(function: Function<*>, types: List<TypeInfo>): JsValue {
        val parameterTypes = types.dropLast(1)
        val returnType = types.last()
        val invoke = Class.forName("kotlin.jvm.functions.Function${parameterTypes.size}")
            .getMethod("invoke", *Array(parameterTypes.size) { Any::class.java })
        val name = "__jsBridgeNative${functionIds.incrementAndGet()}"
        runOnJsThread {
            val proxy = ProxyExecutable { args ->
                val converted = parameterTypes.mapIndexed { index, type ->
                    fromJs(args.getOrNull(index), type)
                }
                val result = try {
                    invoke.invoke(function, *converted.toTypedArray())
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    throw e.targetException
                }
                toJs(result, returnType)
            }
            engine.getBindings("js").putMember(name, proxy)
        }
        return JsValue(this, "globalThis.$name")
    }

    /**
     * Makes [obj]'s methods of [type] (an interface extending JsToNativeInterface, or a class
     * implementing such interfaces) callable from JS as the methods of one JS object.
     */
    fun <T : Any> registerJsToNativeInterface(type: KClass<T>, obj: T): JsValue {
        val interfaces = generateSequence(listOf<Class<*>>(type.java)) { level -> level.flatMap { it.interfaces.toList() }.ifEmpty { null } }
            .flatten()
            .filter { it.isInterface && JsToNativeInterface::class.java.isAssignableFrom(it) && it != JsToNativeInterface::class.java }
            .toList()
        val methods = interfaces.flatMap { it.methods.toList() }.distinctBy { it.name }
        if (methods.isEmpty()) {
            val error = JsBridgeError.JsToNativeRegistrationError(type, null, "No JsToNativeInterface methods in $type")
            notifyError(error)
            throw error
        }
        val name = "__jsBridgeNative${functionIds.incrementAndGet()}"
        runOnJsThread {
            val target = evalRaw("({})")
            methods.forEach { method ->
                target.putMember(method.name, ProxyExecutable { args ->
                    val converted = method.genericParameterTypes.mapIndexed { i, t -> fromJs(args.getOrNull(i), TypeInfo.of(t)) }
                    val result = try {
                        method.invoke(obj, *converted.toTypedArray())
                    } catch (e: java.lang.reflect.InvocationTargetException) {
                        notifyError(JsBridgeError.JsCallError(method.name, e.targetException))
                        throw e.targetException
                    }
                    toJs(result, TypeInfo.of(method.genericReturnType))
                })
            }
            engine.getBindings("js").putMember(name, target)
        }
        return JsValue(this, "globalThis.$name")
    }

    /**
     * A Kotlin object of [type] whose calls call the same-named methods of the JS object [value].
     * Plain methods wait for the JS call and return its value; suspend methods also await a
     * returned promise. [check] and [context] are taken for the callers' form and not used.
     */
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun <T : Any> registerNativeToJsInterfaceBlocking(value: JsValue, type: KClass<T>, check: Boolean, context: Any?): T {
        // The main thread never waits for the JS thread here (the JS thread may be waiting for
        // the main thread): there the JS object is looked up at the first call instead.
        val resolve = {
            try {
                evalRaw(value.code)
            } catch (e: Throwable) {
                val error = JsBridgeError.NativeToJsRegistrationError(type, e, "Cannot evaluate ${value.code}")
                notifyError(error)
                throw error
            }
        }
        val eager = if (isMainThread()) null else runOnJsThread { resolve() }
        val target = lazy { eager ?: resolve() }
        return Proxy.newProxyInstance(type.java.classLoader, arrayOf(type.java)) { proxy, method, args ->
            when (method.name) {
                "toString" -> if (method.parameterCount == 0) return@newProxyInstance "${type.simpleName}(${value.code})" else Unit
                "hashCode" -> if (method.parameterCount == 0) return@newProxyInstance System.identityHashCode(proxy) else Unit
                "equals" -> if (method.parameterCount == 1) return@newProxyInstance proxy === args?.get(0) else Unit
            }
            callJsMethod(target, method, args ?: emptyArray())
        } as T
    }

    private fun callJsMethod(target: Lazy<Value>, method: Method, args: Array<Any?>): Any? {
        val types = method.genericParameterTypes
        val isSuspend = types.isNotEmpty() && method.parameterTypes.last() == Continuation::class.java
        val callArgs = if (isSuspend) args.dropLast(1) else args.toList()
        val returnType = if (isSuspend) {
            TypeInfo.of((types.last() as ParameterizedType).actualTypeArguments[0])
        } else {
            TypeInfo.of(method.genericReturnType)
        }
        if (isReleased) return if (isSuspend) throw IllegalStateException("JS bridge released") else null
        val deferred = CompletableDeferred<Any?>()
        val task = Runnable {
            try {
                val jsArgs = callArgs.mapIndexed { i, a -> toJs(a, TypeInfo.of(types[i])) }.toTypedArray()
                val result = target.value.invokeMember(method.name, *jsArgs)
                if (isSuspend && isPromise(result)) {
                    result.invokeMember(
                        "then",
                        ProxyExecutable { r -> deferred.complete(fromJs(r.getOrNull(0), returnType)); null },
                        ProxyExecutable { r -> deferred.completeExceptionally(jsError(r.getOrNull(0))); null }
                    )
                } else {
                    deferred.complete(fromJs(result, returnType))
                }
            } catch (e: Throwable) {
                val cause = if (e is PolyglotException && e.isGuestException && e.guestObject != null) jsError(e.guestObject) else e
                notifyError(JsBridgeError.JsCallError(method.name, cause))
                deferred.complete(null)
            }
        }
        // On the JS thread the call runs at once; elsewhere it is queued in order, and a call
        // that returns nothing is not waited for (calls without a result are one-way).
        if (Thread.currentThread() === jsThread) {
            task.run()
        } else {
            jsExecutor.execute(task)
            if (!isSuspend && method.returnType == Void.TYPE) return null
        }
        val result = if (deferred.isCompleted) deferred.getCompleted() else runBlocking { deferred.await() }
        return if (result == null && method.returnType.isPrimitive) defaultOf(method.returnType) else result
    }

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Double.TYPE -> 0.0
        java.lang.Float.TYPE -> 0f
        else -> null
    }

    /** Stops the JS thread; values of this bridge report no bridge afterwards. */
    fun release() {
        if (isReleased) return
        isReleased = true
        timers.shutdownNow()
        cancel()
        jsExecutor.execute { engine.close(true) }
        jsExecutor.shutdown()
    }

    // ---- engine access, all on the JS thread ----

    internal fun <R> runOnJsThread(block: () -> R): R =
        if (Thread.currentThread() === jsThread) block() else runBlocking(jsDispatcher) { block() }

    internal fun evalRaw(js: String): Value = engine.eval("js", js)

    private fun evaluateCode(js: String, kType: KType?, awaitJsPromise: Boolean): Deferred<Any?> {
        val type = kType?.let { TypeInfo.of(it) }
        val deferred = CompletableDeferred<Any?>()
        if (isReleased) {
            deferred.completeExceptionally(IllegalStateException("JS bridge released"))
            return deferred
        }
        jsExecutor.execute {
            try {
                val value = evalRaw(js)
                if (awaitJsPromise && isPromise(value)) {
                    value.invokeMember(
                        "then",
                        ProxyExecutable { args -> deferred.complete(fromJs(args.getOrNull(0), type)); null },
                        ProxyExecutable { args -> deferred.completeExceptionally(jsError(args.getOrNull(0))); null }
                    )
                } else {
                    deferred.complete(fromJs(value, type))
                }
            } catch (e: PolyglotException) {
                deferred.completeExceptionally(
                    if (e.isGuestException && e.guestObject != null) jsError(e.guestObject) else JsException("{}", e.message, e)
                )
            } catch (e: Throwable) {
                deferred.completeExceptionally(e)
            }
        }
        return deferred
    }

    private fun isPromise(value: Value): Boolean =
        value.hasMembers() && value.hasMember("then") && value.getMember("then").canExecute()

    private fun jsError(error: Value?): JsException {
        if (error == null || error.isNull) return JsException("{}", "JS error")
        val json = engine.eval(
            "js",
            "(e) => { if (e === null || typeof e !== 'object') return JSON.stringify({message: String(e)});" +
                " const o = {}; Object.getOwnPropertyNames(e).forEach(k => { if (k !== 'stack') o[k] = e[k]; });" +
                " o.name = e.name; o.message = e.message; return JSON.stringify(o); }"
        ).execute(error).asString()
        return JsException(json, org.json.JSONObject(json).optString("message"))
    }

    private fun stringify(value: Value): String =
        engine.eval("js", "(v) => JSON.stringify(v === undefined ? null : v)").execute(value).asString()

    private fun parse(json: String): Value = engine.eval("js", "JSON.parse").execute(json)

    private fun fromJs(value: Value?, type: TypeInfo?): Any? {
        if (value == null) return null
        val classifier = type?.cls
        if (value.isNull && classifier != JsonObjectWrapper::class) return if (classifier == Unit::class) Unit else null
        return when (classifier) {
            Boolean::class -> if (value.isBoolean) value.asBoolean() else !value.isNull
            Int::class -> value.asInt()
            Long::class -> value.asLong()
            Double::class -> value.asDouble()
            Float::class -> value.asFloat()
            String::class -> if (value.isString) value.asString() else value.toString()
            Unit::class -> Unit
            // A string is taken as JSON text already (what JSON.stringify gave the script).
            JsonObjectWrapper::class -> JsonObjectWrapper(if (value.isString) value.asString() else stringify(value))
            JsValue::class -> {
                // An object keeps the global name it was first given (in a hidden property), so
                // handing the same object over again adds no new global.
                val known = if (value.hasMembers() && value.hasMember(VALUE_NAME_KEY)) value.getMember(VALUE_NAME_KEY) else null
                val name = known?.takeIf { it.isString }?.asString() ?: "__jsBridgeValue${functionIds.incrementAndGet()}".also { name ->
                    engine.getBindings("js").putMember(name, value)
                    if (value.hasMembers()) {
                        engine.eval(
                            "js",
                            "(o, n) => { try { Object.defineProperty(o, '$VALUE_NAME_KEY', { value: n, enumerable: false }); } catch (e) {} }"
                        ).execute(value, name)
                    }
                }
                JsValue(this, "globalThis.$name")
            }
            null, Any::class -> when {
                value.isBoolean -> value.asBoolean()
                value.isString -> value.asString()
                value.fitsInInt() -> value.asInt()
                value.isNumber -> value.asDouble()
                value.isHostObject -> value.asHostObject<Any>()
                else -> JsonObjectWrapper(stringify(value))
            }
            Array<JsonObjectWrapper>::class -> Array(value.arraySize.toInt()) { i ->
                fromJs(value.getArrayElement(i.toLong()), TypeInfo(JsonObjectWrapper::class)) as JsonObjectWrapper
            }
            else -> if (value.canExecute()) jsFunction(value, type) else value.`as`(classifier.java)
        }
    }

    private fun toJs(value: Any?, type: TypeInfo?): Any? = when (value) {
        null, Unit -> null
        JsonObjectWrapper.Undefined -> evalRaw("undefined")
        is JsonObjectWrapper -> parse(value.jsonString)
        is JsValue -> evalRaw(value.code)
        is Array<*> -> evalRaw("(a) => Array.from(a)").execute(value.map { toJs(it, null) }.toTypedArray())
        is Deferred<*> -> promiseOf(value)
        is Function<*> -> registerJsToNativeFunctionValue(value, type)
        else -> value
    }

    /** A JS promise settled with [deferred]'s outcome. */
    private fun promiseOf(deferred: Deferred<*>): Value {
        val handle = evalRaw("(() => { const h = {}; h.promise = new Promise((res, rej) => { h.resolve = res; h.reject = rej; }); return h; })()")
        launch {
            val outcome = runCatching { deferred.await() }
            jsExecutor.execute {
                outcome.fold(
                    { handle.getMember("resolve").execute(toJs(it, null)) },
                    { handle.getMember("reject").execute(it.message ?: it.toString()) }
                )
            }
        }
        return handle.getMember("promise")
    }

    private fun registerJsToNativeFunctionValue(function: Function<*>, type: TypeInfo?): Value {
        val types = type?.args?.takeIf { it.isNotEmpty() } ?: listOf(TypeInfo(null))
        return evalRaw(registerFunction(function, types).code)
    }

    /** A JS function as a Kotlin lambda of the arity [type] names; calls run on the JS thread. */
    private fun jsFunction(function: Value, type: TypeInfo): Any {
        val argumentTypes = type.args.dropLast(1)
        val call: (List<Any?>) -> Unit = { args ->
            if (!isReleased) {
                jsExecutor.execute {
                    try {
                        function.execute(*args.mapIndexed { i, a -> toJs(a, argumentTypes.getOrNull(i)) }.toTypedArray())
                    } catch (e: PolyglotException) {
                        Log.e(TAG, "Error in JS callback", e)
                    }
                }
            }
        }
        val f0: () -> Unit = { call(emptyList()) }
        val f1: (Any?) -> Unit = { a -> call(listOf(a)) }
        val f2: (Any?, Any?) -> Unit = { a, b -> call(listOf(a, b)) }
        val f3: (Any?, Any?, Any?) -> Unit = { a, b, c -> call(listOf(a, b, c)) }
        val f4: (Any?, Any?, Any?, Any?) -> Unit = { a, b, c, d -> call(listOf(a, b, c, d)) }
        val lambda: Any = when (argumentTypes.size) { 0 -> f0; 1 -> f1; 2 -> f2; 3 -> f3; else -> f4 }
        return lambda
    }

    // ---- browser-like globals ----

    private fun installGlobals() {
        val bindings = engine.getBindings("js")
        bindings.putMember("__jsBridgeLog", ProxyExecutable { args ->
            val level = when (args[0].asString()) {
                "INFO" -> Log.INFO
                "WARN" -> Log.WARN
                "ERROR" -> Log.ERROR
                else -> Log.DEBUG
            }
            val text = args.drop(1).joinToString(" ") { if (it.isString) it.asString() else it.toString() }
            config.consoleConfig.appendMessage?.invoke(level, text) ?: Log.println(level, TAG, text)
            null
        })
        bindings.putMember("__jsBridgeSetTimer", ProxyExecutable { args ->
            val callback = args[0]
            val delay = if (args.size > 1 && args[1].isNumber) args[1].asLong() else 0L
            val repeat = args.size > 2 && args[2].asBoolean()
            val id = timerIds.incrementAndGet()
            val task = Runnable {
                jsExecutor.execute {
                    if (!repeat) timerTasks.remove(id)
                    try {
                        callback.execute()
                    } catch (e: PolyglotException) {
                        Log.e(TAG, "Error in timer", e)
                    }
                }
            }
            timerTasks[id] = if (repeat) {
                timers.scheduleAtFixedRate(task, delay.coerceAtLeast(1), delay.coerceAtLeast(1), TimeUnit.MILLISECONDS)
            } else {
                timers.schedule(task, delay.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            }
            id
        })
        bindings.putMember("__jsBridgeClearTimer", ProxyExecutable { args ->
            if (args.isNotEmpty() && args[0].fitsInInt()) timerTasks.remove(args[0].asInt())?.cancel(false)
            null
        })
        bindings.putMember("__jsBridgeHttp", ProxyExecutable { args ->
            // (method, url, headersJson, body, timeoutMs, callback(status, text, error))
            val method = args[0].asString()
            val url = args[1].asString()
            val headers = org.json.JSONObject(args[2].asString())
            val body = args[3].takeUnless { it.isNull }?.asString()
            val timeout = args[4].asLong()
            val callback = args[5]
            launch(Dispatchers.IO) {
                val outcome: Triple<Int, String, String?> = try {
                    val client = if (timeout > 0) {
                        httpClient.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build()
                    } else {
                        httpClient
                    }
                    val builder = Request.Builder().url(url)
                    config.xhrConfig.userAgent?.let { builder.header("User-Agent", it) }
                    headers.keys().forEach { builder.header(it, headers.getString(it)) }
                    val requestBody = body?.toRequestBody(headers.optString("Content-Type").toMediaTypeOrNull())
                    builder.method(method.uppercase(), if (method.uppercase() == "GET") null else requestBody ?: ByteArray(0).toRequestBody())
                    client.newCall(builder.build()).execute().use { response ->
                        Triple(response.code, response.body.string(), null)
                    }
                } catch (e: java.io.InterruptedIOException) {
                    Triple(0, "", "timeout")
                } catch (e: Exception) {
                    Triple(0, "", e.message ?: "error")
                }
                withContext(jsDispatcher) {
                    try {
                        callback.execute(outcome.first, outcome.second, outcome.third)
                    } catch (e: PolyglotException) {
                        Log.e(TAG, "Error in XMLHttpRequest callback", e)
                    }
                }
            }
            null
        })
        engine.eval("js", GLOBALS_JS)
    }
}

private val GLOBALS_JS = """
(function () {
  const log = (level) => function () { __jsBridgeLog(level, ...Array.from(arguments).map(a => typeof a === 'object' ? JSON.stringify(a) : String(a))); };
  globalThis.console = { log: log('LOG'), debug: log('DEBUG'), info: log('INFO'), warn: log('WARN'), error: log('ERROR') };
  globalThis.setTimeout = (fn, ms, ...args) => __jsBridgeSetTimer(() => fn(...args), ms || 0, false);
  globalThis.setInterval = (fn, ms, ...args) => __jsBridgeSetTimer(() => fn(...args), ms || 0, true);
  globalThis.clearTimeout = (id) => __jsBridgeClearTimer(id);
  globalThis.clearInterval = (id) => __jsBridgeClearTimer(id);
  function XMLHttpRequest() {
    this.readyState = 0; this.status = 0; this.responseText = ''; this.response = '';
    this.timeout = 0; this._headers = {};
    this.onload = null; this.onerror = null; this.ontimeout = null; this.onreadystatechange = null;
  }
  XMLHttpRequest.prototype.open = function (method, url) { this._method = method; this._url = url; this.readyState = 1; };
  XMLHttpRequest.prototype.setRequestHeader = function (name, value) { this._headers[name] = String(value); };
  XMLHttpRequest.prototype.send = function (body) {
    const xhr = this;
    __jsBridgeHttp(this._method, this._url, JSON.stringify(this._headers), body == null ? null : String(body), this.timeout,
      function (status, text, error) {
        xhr.readyState = 4;
        if (error === 'timeout') { if (xhr.ontimeout) xhr.ontimeout(); return; }
        if (error) { if (xhr.onerror) xhr.onerror(); return; }
        xhr.status = status; xhr.responseText = text; xhr.response = text;
        if (xhr.onreadystatechange) xhr.onreadystatechange();
        if (xhr.onload) xhr.onload();
      });
  };
  globalThis.XMLHttpRequest = XMLHttpRequest;
})();
"""

/** A parameter or return type as the bridge converts by it: its class and its type arguments. */
internal class TypeInfo(val cls: KClass<*>?, val args: List<TypeInfo> = emptyList()) {
    companion object {
        fun of(type: KType): TypeInfo =
            TypeInfo(type.classifier as? KClass<*>, type.arguments.map { a -> a.type?.let { of(it) } ?: TypeInfo(null) })

        fun of(type: Type): TypeInfo = when (type) {
            is Class<*> -> TypeInfo(type.kotlin)
            is ParameterizedType -> TypeInfo((type.rawType as Class<*>).kotlin, type.actualTypeArguments.map { of(it) })
            is WildcardType -> of(type.lowerBounds.firstOrNull() ?: type.upperBounds.first())
            else -> TypeInfo(null)
        }
    }
}
