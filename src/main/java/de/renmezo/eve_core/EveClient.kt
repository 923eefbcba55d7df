/*
 * Runs the SDK's JavaScript core inside a JsBridge and exposes it to native code as a process-wide
 * singleton. The companion's setup releases any earlier instance and builds a new EveClient. That
 * client's init loads the bootstrap script, calls its setup with the URL and token, and reports
 * the outcome through the setup callback. Most actions turn their arguments into one JS call
 * expression with escaped string literals and launch it on a single-threaded coroutine scope, so
 * they run in the order issued. Voting and metadata clients come from subscriptions whose JS
 * updates flow back through registered native functions, and they stay cached per InteractionId
 * until reset.
 */
package de.renmezo.eve_core

import androidx.annotation.Keep
import android.content.Context
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import de.renmezo.eve_core.extension.WebSocketExtension
import de.renmezo.eve_core.metadata.Metadata
import de.renmezo.eve_core.metadata.MetadataClient
import de.renmezo.eve_core.plugin.PluginManager
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.eve_core.voting.VotingClient
import de.renmezo.oasisjsbridge.JsBridge
import de.renmezo.oasisjsbridge.JsBridgeConfig
import de.renmezo.oasisjsbridge.JsException
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import java.util.concurrent.Executors
import kotlin.reflect.typeOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentReaction
import de.renmezo.eve_core.model.DefaultException
import de.renmezo.eve_core.model.FlowJson
import de.renmezo.eve_core.model.FlowStep
import de.renmezo.eve_core.model.Guess
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.Tag
import de.renmezo.eve_core.model.ThemeId
import de.renmezo.eve_core.model.Vote

val DEFAULT_ERROR_CALLBACK: (EveException) -> Unit = { error ->
    Timber.d(error, "Error received")
}

/**
 * Default for errorCallback: setup uses it when no callback is passed, and reset restores it. It
 * prints the stack trace.
 */
private val defaultErrorCallback: (EveException) -> Unit = {
    it.printStackTrace()
}

/**
 * The constructor is private, so instances come only from setup, which stores the one live client
 * in the companion. miraToken is a var because updateMira replaces it.
 */
@Suppress("LongParameterList", "TooManyFunctions")
@Keep
class EveClient private constructor(
    val context: Context,
    internal val jsBridge: JsBridge,
    private var miraToken: String,
    private val url: String,
    private val videoPlaybackToken: String,
    private val callback: (EveSetupResult) -> Unit
) : VotingClientApi {
    @Keep
    companion object {
        /**
         * The one live client. It is null before setup and after reset; then the companion's find
         * and update calls return without calling back, and findClient returns null.
         */
        private var instance: EveClient? = null
        /**
         * Kept on the companion, not the instance, and read at the moment of each failure,
         * including by the scope's exception handler. setup replaces it and reset restores the
         * default.
         */
        internal var errorCallback: (EveException) -> Unit = defaultErrorCallback

        @JvmStatic
        @Suppress("LongParameterList")
        fun setup(
            context: Context,
            miraToken: String,
            url: String,
            videoPlaybackToken: String,
            callback: (EveSetupResult) -> Unit,
            errorCallback: (EveException) -> Unit = defaultErrorCallback
        ) {
            // Releases the previous instance first, so one client owns the companion slot. The old
            // teardown runs on the old dispatcher and can still be running while the new client
            // starts.
            reset()
            this.errorCallback = errorCallback
            // Construction queues setup on the new client's worker. The callback is invoked from
            // that worker thread once the JS setup finishes or fails.
            instance =
                EveClient(context, JsBridge(JsBridgeConfig.standardConfig(), context), miraToken, url, videoPlaybackToken, callback)
            // Applies the companion's debug flag, which may have been set before any instance
            // existed.
            instance?.debugEnabled = debug
            DesignSystem.setup(context)
            // Only a setup that finds PlayerProvider uninitialized creates it. Later setups keep
            // that player, so their videoPlaybackToken is not applied to it.
            if (!PlayerProvider.isInitialized) {
                PlayerProvider.instance = PlayerProvider(context, videoPlaybackToken)
            }
        }

        @JvmStatic
        fun findVoting(interactionId: InteractionId, themeId: ThemeId, callback: (VotingClientResult) -> Unit) {
            // With no instance the request is dropped and the callback never runs.
            instance?.createInteractionClient(interactionId, themeId, callback)
        }

        @JvmStatic
        fun findMetadata(interactionId: InteractionId, callback: (MetadataClientResult) -> Unit) {
            instance?.createMetadataClient(interactionId, callback)
        }

        @JvmStatic
        fun reset() {
            instance?.release()
            instance = null
            errorCallback = defaultErrorCallback
        }

        /**
         * True once the JS global eveCore exists.
         */
        @JvmStatic
        val isInitialized: Boolean
            get() = instance?.isJsInitialized() == true

        @JvmStatic
        fun updateMiraToken(miraToken: String) {
            instance?.updateMira(miraToken)
        }

        @JvmStatic
        fun findClient(votingLink: InteractionLink): VotingClient? {
            // Matches a client's sessionId against the link's client field, not the interactionId
            // used by the create paths.
            return instance?.votingClients?.firstOrNull { it.sessionId == votingLink.client }
        }

        @JvmStatic
        var debug = false
            set(value) {
                field = value
                instance?.debugEnabled = value
            }
    }

    /**
     * Ignores unknown JSON fields, so extra properties in flow updates, metadata or JS errors do
     * not make parsing fail.
     */
    internal val mapper = ObjectMapper().also {
        it.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    /**
     * Reports any exception that escapes a launched block uncaught as an UnknownException through
     * the current errorCallback.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        errorCallback(EveException.UnknownException(exception))
    }
    /**
     * One thread runs all launched work, so JS calls are serialized in launch order, and results
     * and callbacks from them arrive on that thread.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope and its other coroutines.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + dispatcher
            + coroutineExceptionHandler
    )
    /**
     * Copy-on-write lists let caller threads search them (createInteractionClient, findClient, the
     * debugEnabled setter) while clients are added from other threads.
     */
    internal val votingClients: MutableList<VotingClient> = CopyOnWriteArrayList()
    private val metadataClients: MutableList<MetadataClient> = CopyOnWriteArrayList()

    /**
     * Called only from reset. Cancelling inside the launched block stops any coroutine queued
     * after it. Closing the executor in invokeOnCompletion ends the thread only once this block
     * has finished.
     */
    private fun release() {
        // Queued behind the work already launched (the clients' unsubscribes), which runs first.
        scope.launch {
            jsBridge.release()
            scope.cancel()
        }.invokeOnCompletion { dispatcher.close() }
    }
    /**
     * Name of the JS global that every expression here addresses; the bootstrap script defines it.
     */
    private val jsInstance = "eveSdkBootstrap"

    /**
     * Copied to every existing voting client on change, and to new voting and metadata clients
     * when they are created. Metadata clients that already exist keep their earlier value.
     */
    var debugEnabled = false
        set(value) {
            field = value
            votingClients.forEach {
                it.debugEnabled = value
            }
        }

    /**
     * Loads the connector plugins by class name. It then queues setup on the worker, so the
     * constructor returns before any JS runs.
     */
    init {
        PluginManager.loadPlugin("de.renmezo.et_connector.PluginInitializer")
        PluginManager.loadPlugin("de.renmezo.mira_connector.PluginInitializer")
        scope.launch {
            try {
                // Attached to the bridge before any script runs and shares this client's scope.
                WebSocketExtension(jsBridge, scope)
                // Installs the global named by jsInstance. Its setup loads the core library; any
                // other method name is forwarded to the loaded core and rejects with a
                // SetupRequired error until setup has succeeded.
                jsBridge.evaluateBlocking<Any>(
                    "(()=>{\"use strict\";var e={250:(e,o)=>{Object.defineProperty(o,\"__esModule\",{value:!0}),o.EveError=void 0;class r extends Error{constructor(e,o){super(o),this.code=e,this.name=\"EveError\"}}o.EveError=r},194:(e,o)=>{Object.defineProperty(o,\"__esModule\",{value:!0}),o.OErrorCode=void 0,o.OErrorCode={Unknown:0,SetupRequired:1,SubscriptionRequired:2,Unauthenticated:3,Socket:4,EveResponse:5,NetworkRequestTimeout:6,NetworkRequestFailed:7,InteractionNotFound:8,GroupNotFound:9,CannotBindDependency:10,CannotPutDependency:11,CannotResolveDependency:12,DependencyContractIsNotContract:13,ActionNotSupported:14,CommentNotFound:15,CommentsCategoryNotFound:16,InvalidAction:17,NetworkRequestCanceled:18,Suspended:19,CannotBootstrap:20,CommentAlreadyExists:50,ContainsUndesirableContent:51,InvalidConfig:100,AuthInvalidToken:102,AuthExpiredToken:103,RequiredProperty:106,VoteRangeMin:107,VoteRangeMax:108,MaxCommentLengthReached:109,DimensionNotFound:110}}},o={};function r(t){var n=o[t];if(void 0!==n)return n.exports;var s=o[t]={exports:{}};return e[t](s,s.exports,r),s.exports}(()=>{const e=r(250),o=r(194);function t(r){return n(r.libraryUrl,(t=>{try{globalThis.eval(t.responseText)}catch(r){throw new e.EveError(o.OErrorCode.CannotBootstrap,r.message)}if(\"function\"==typeof globalThis.eveCoreSetup)return r;throw new e.EveError(o.OErrorCode.CannotBootstrap,`Could not load the Eve Core SDK: \\\"\$\\{r.libraryUrl}\".`)}))}function n(r,t){return new Promise(((n,s)=>{const i=new globalThis.XMLHttpRequest;i.timeout=5e3,i.open(\"GET\",r),i.ontimeout=()=>s(new e.EveError(o.OErrorCode.NetworkRequestTimeout,\"Network request timeout.\")),i.onerror=()=>s(new e.EveError(o.OErrorCode.NetworkRequestFailed,\"Network request failed.\")),i.onload=()=>{if(200!==i.status)s(new e.EveError(o.OErrorCode.CannotBootstrap,`Could not load \"\$\\{r}\".`));else try{n(t(i))}catch(e){s(e)}},i.send()}))}globalThis.eveSdkBootstrap=new Proxy({setup:function(r,s){return function(r){return n(r,(r=>{try{return JSON.parse(r.response)}catch(r){throw new e.EveError(o.OErrorCode.CannotBootstrap,r.message)}}))}(r).then(t).then((e=>globalThis.eveCoreSetup(e,s)))}},{get:function(r,t){return function(...n){return r[t]?r[t](...n):void 0===globalThis.eveCore?Promise.reject(new e.EveError(o.OErrorCode.SetupRequired,'Call \"setup()\" to initialize the Eve SDK.')):globalThis.eveCore[t]?globalThis.eveCore[t](...n):Promise.reject(new e.EveError(o.OErrorCode.Unknown,`Method \"\$\\{String(t)}\" does not exists.`))}}})})()})();"
                )
                // Waits on the worker until setup yields a Boolean. Any exception during
                // evaluation ends in the catch below.
                val allGood = evaluateBlockingExpression<Boolean>(
                    jsBridge,
                    "$jsInstance.setup('${escapeJs(url)}', '${escapeJs(miraToken)}')"
                )
                // A false result and a thrown exception both report success false; only the thrown
                // case carries the exception.
                if (allGood) {
                    Timber.i("Eve API successfully created")
                    callback(EveSetupResult(true, null))
                } else {
                    Timber.d("Eve API setup failed")
                    callback(EveSetupResult(false, null))
                }
            } catch (exception: Exception) {
                Timber.d(exception, "Error setting up Eve Client")
                Timber.d(exception, "Eve API setup failed")
                callback(EveSetupResult(false, exception))
            }
        }
    }

    @Suppress("ComplexCondition")
    private fun isJsInitialized(): Boolean {
        // runBlocking holds the calling thread until the bridge answers, so avoid calling
        // isInitialized from a thread that must not block.
        return runBlocking {
            !evaluateBlockingExpression<Boolean>(jsBridge, "globalThis.eveCore === undefined")
        }
    }

    /**
     * Returns the first cached client for the id, or null. The same holds for the voting lookup
     * below.
     */
    private fun findMetadataClientForContext(context: InteractionId): MetadataClient? {
        return metadataClients.firstOrNull { it.interactionId == context }
    }

    private fun findVotingClientForContext(context: InteractionId): VotingClient? {
        return votingClients.firstOrNull { it.interactionId == context }
    }

    /**
     * Registers a native function for JS updates, then subscribes with that function's identifier.
     * The VotingClient is created only when the first update arrives, so clientCallback fires from
     * the JS update, not from this call.
     */
    private fun createNewVotingClient(
        context: InteractionId,
        themeId: ThemeId,
        clientCallback: (VotingClientResult) -> Unit
    ) {
        scope.launch {
            try {
                // JS calls this function with every update for the interaction. The first update
                // creates the client and fires clientCallback; if the client is already stored,
                // the first update fires clientCallback with it. Later updates only replace the
                // flows on the stored client.
                var callbackDelivered = false
                val newInstanceIdentifier = jsBridge.registerJsToNativeFunction(
                    { event: JsonObjectWrapper ->
                        Timber.v("Receiving update: $event")
                        // Each update is a JSON array of flows. An update that cannot be parsed
                        // throws out of this function back into the bridge, and no client is
                        // created or changed.
                        val wrapper = mapper.readValue<List<FlowJson>>(
                            event.toString(),
                            object : TypeReference<List<FlowJson>>() {}
                        )
                        // Missing tag lists become empty lists and missing tag labels become empty
                        // strings. backgroundAudio contributes only its url, or null.
                        val flows = wrapper.map { json ->
                            InteractionFlow(
                                json.id,
                                json.tvShowId,
                                json.teaser,
                                json.steps,
                                json.backgroundAudio?.url,
                                json.tags?.map { tag -> Tag(tag.id, tag.label ?: "") } ?: emptyList(),
                                json.audioSignature
                            )
                        }

                        // Looked up by interactionId only, so a later subscription for the same
                        // interaction reuses the stored client along with its original themeId.
                        val client = votingClients.firstOrNull { client ->
                            client.interactionId == context
                        }
                        if (client == null) {
                            callbackDelivered = true
                            Timber.v("create new client for $context")
                            val newClient = VotingClient(context, themeId, flows, this@EveClient)
                            newClient.debugEnabled = debugEnabled
                            votingClients.add(newClient)
                            Timber.i("VotingClient successfully created")
                            clientCallback(VotingClientResult.Success(newClient))
                        } else {
                            if (!callbackDelivered) {
                                callbackDelivered = true
                                clientCallback(VotingClientResult.Success(client))
                            }
                            Timber.v("Forward update to existing client...")
                            // Updates both the field and the relay, so direct readers and relay
                            // subscribers see the same flows.
                            client.interactions = flows
                            client.interactionsRelay.onNext(flows)
                        }

                        // result of the registered JS-to-native function
                        true
                    },
                    listOf(
                        typeOf<JsonObjectWrapper>(),
                        typeOf<Boolean>()
                    )
                )
                // Resolves once subscribe answers; the client itself comes from the update handler
                // above. A false answer sends an Error to clientCallback, while exceptions go to
                // errorCallback instead.
                val allGood = evaluateBlockingExpression<Boolean>(
                    jsBridge,
                    "$jsInstance.subscribe('${escapeJs(context.value)}', $newInstanceIdentifier)"
                )
                if (allGood) {
                    Timber.i("Eve Client created")
                } else {
                    Timber.d("VotingClient creation failed")
                    clientCallback(VotingClientResult.Error("VotingClient creation failed", null))
                }
            } catch (exception: Exception) {
                Timber.d(exception, "Error creating voting client")
                errorCallback(EveException.FailedClientCreationException(exception))
            }
        }
    }

    /**
     * Uses the same register-then-subscribe pattern through the JS metadata call. There is no
     * delivered flag here, so clientCallback runs only for the update that creates the client.
     */
    private fun createNewMetadataClient(context: InteractionId, clientCallback: (MetadataClientResult) -> Unit) {
        scope.launch {
            try {
                val newInstanceIdentifier = jsBridge.registerJsToNativeFunction(
                    { event: JsonObjectWrapper ->
                        Timber.v("Receiving update: $event")
                        // A JSON null update parses to null and becomes an empty list.
                        val metadatas =
                            mapper.readValue<List<Metadata>?>(event.toString(), object : TypeReference<List<Metadata>>() {})
                                ?: emptyList<Metadata>()

                        val client = metadataClients.firstOrNull { client ->
                            client.interactionId == context
                        }
                        if (client == null) {
                            Timber.v("create new metadata client for $context")
                            val newClient = MetadataClient(context, metadatas, this@EveClient)
                            newClient.debugEnabled = debugEnabled
                            metadataClients.add(newClient)
                            Timber.i("MetadataClient successfully created")
                            clientCallback(MetadataClientResult.Success(newClient))
                        } else {
                            Timber.v("Forward update to existing client...")
                            client.metadatas = metadatas
                            client.metadataSubject.onNext(metadatas)
                        }

                        // result of the registered JS-to-native function
                        true
                    },
                    listOf(
                        typeOf<JsonObjectWrapper>(),
                        typeOf<Boolean>()
                    )
                )
                val allGood = evaluateBlockingExpression<Boolean>(
                    jsBridge,
                    "$jsInstance.metadata('${escapeJs(context.value)}', $newInstanceIdentifier)"
                )
                if (allGood) {
                    Timber.i("Metadata Client created")
                } else {
                    Timber.d("MetadataClient creation failed")
                    clientCallback(MetadataClientResult.Error("MetadataClient creation failed", null))
                }
            } catch (exception: Exception) {
                Timber.d(exception, "Error creating metadata client")
                errorCallback(EveException.FailedClientCreationException(exception))
            }
        }
    }

    /** Evaluates [expression] in the given bridge and waits for its result. */
    private suspend inline fun <reified T : Any?> evaluateBlockingExpression(jsBridge: JsBridge, expression: String): T {
        // Wraps the expression in a JsValue and asks that value's bridge to evaluate it to type T,
        // which is inline and reified so typeOf<T>() names the caller's type. A JsValue without a
        // bridge yields an already-failed deferred, so await throws its IllegalStateException.
        // getCompleted only reads the value await has already produced.
        val value = JsValue(jsBridge, expression)
        val valueJsBridge = value.jsBridge
        val deferred: Deferred<T> = if (valueJsBridge == null) {
            CompletableDeferred<T>().apply {
                completeExceptionally(IllegalStateException("Cannot evaluate JS value because the JS interpreter has been destroyed"))
            }
        } else {
            valueJsBridge.evaluateJsValueAsync(value, typeOf<T>())
        }
        deferred.await()
        return deferred.getCompleted()
    }

    /** Escapes [value] for use inside a single-quoted JS string literal. */
    private fun escapeJs(value: String): String {
        // Backslashes must be escaped first, or the backslashes added by the later replacements
        // would be doubled. Example: the text it's, then a line break, then ok, becomes it\'s\nok.
        // U+2028 and U+2029 are escaped because some JS engines treat them as line breaks inside
        // string literals.
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    /**
     * A cached client is returned at once on the caller's thread. Otherwise the callback comes
     * later from the worker or the first JS update. Two calls made before that first update both
     * subscribe.
     */
    fun createInteractionClient(
        context: InteractionId,
        themeId: ThemeId,
        clientCallback: (VotingClientResult) -> Unit
    ) {
        val client = findVotingClientForContext(context)
        if (client != null) {
            Timber.i("VotingClient successfully created")
            clientCallback(VotingClientResult.Success(client))
        } else {
            createNewVotingClient(context, themeId, clientCallback)
        }
    }

    /**
     * Works like createInteractionClient, but for metadata clients.
     */
    fun createMetadataClient(context: InteractionId, clientCallback: (MetadataClientResult) -> Unit) {
        val client = findMetadataClientForContext(context)
        if (client != null) {
            Timber.i("MetadataClient successfully created")
            clientCallback(MetadataClientResult.Success(client))
        } else {
            createNewMetadataClient(context, clientCallback)
        }
    }

    /**
     * Each comment action builds one JS call with escaped arguments and reports its Boolean result
     * through executeJsWithCallback.
     */
    override fun changeCommentCategory(
        context: String,
        interactionId: String,
        categoryId: String,
        callback: (ApiResult) -> Unit
    ) {
        executeJsWithCallback(
            "$jsInstance.changeCommentCategory('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(categoryId)}')",
            callback
        )
    }

    /**
     * Without a commentId the fourth argument is left out of the JS call rather than passed as
     * null.
     */
    override fun postComment(
        context: String,
        interactionId: String,
        message: String,
        commentId: String?,
        callback: (ApiResult) -> Unit
    ) {
        executeJsWithCallback(
            if (commentId != null) {
                "$jsInstance.postComment('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(message)}', '${escapeJs(commentId)}')"
            } else {
                "$jsInstance.postComment('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(message)}')"
            },
            callback
        )
    }

    override fun postCommentReaction(
        context: String,
        interactionId: String,
        commentId: String,
        reaction: CommentReaction?,
        callback: (ApiResult) -> Unit
    ) {
        // Without a reaction the JS call gets three arguments. Otherwise reaction.value() is sent
        // as an escaped string.
        executeJsWithCallback(
            if (reaction != null) {
                "$jsInstance.postCommentReaction('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(commentId)}', '${escapeJs(reaction.value())}')"
            } else {
                "$jsInstance.postCommentReaction('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(commentId)}')"
            },
            callback
        )
    }

    override fun reportComment(context: String, interactionId: String, commentId: String, callback: (ApiResult) -> Unit) {
        executeJsWithCallback(
            "$jsInstance.reportComment('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(commentId)}')",
            callback
        )
    }

    override fun deleteComment(context: String, interactionId: String, commentId: String, callback: (ApiResult) -> Unit) {
        executeJsWithCallback(
            "$jsInstance.deleteComment('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(commentId)}')",
            callback
        )
    }

    /**
     * suspend and resume ignore the JS result, and a failure is only logged.
     */
    override fun suspend() {
        executeJsFireAndForget("$jsInstance.suspend()")
    }

    override fun resume() {
        executeJsFireAndForget("$jsInstance.resume()")
    }

    @Suppress("TooGenericExceptionCaught")
    override fun guess(context: String, flow: FlowStep, guess: Guess, callback: (ApiResult) -> Unit) {
        // Builds the body of a JSON object from option-id and vote-id pairs, each written as a
        // JSON value by the mapper. Example: string option ids a and b with string votes 1 and 2
        // give "a":"1","b":"2". An empty guess gives an empty body.
        val builder = StringBuilder("")

        for (item in guess.items) {
            for (voteId in item.values) {
                builder.append(mapper.writeValueAsString(item.option.id))
                    .append(':')
                    .append(mapper.writeValueAsString(voteId))

                // Omits the comma only after the last value of the last item.
                if (voteId != item.values.last() || item != guess.items.last()) {
                    builder.append(',')
                }
            }
        }
        // The pairs are wrapped in braces and interpolated unquoted as a JS object literal through
        // JsonObjectWrapper's string form, so they do not pass through escapeJs.
        val guessExpression = "$jsInstance.guess('${escapeJs(context)}', '${escapeJs(flow.interactionId)}', ${
        JsonObjectWrapper(
            "{${builder}}"
        )} )"
        executeJsWithCallback(guessExpression, callback)
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onVoteRaffle(votingContext: String, interactionId: String, callback: (ApiResult) -> Unit) {
        // A raffle entry uses the JS vote call with no vote value.
        executeJsWithCallback("$jsInstance.vote('${escapeJs(votingContext)}', '${escapeJs(interactionId)}')", callback)
    }

    @Suppress("TooGenericExceptionCaught")
    override fun vote(votingContext: String, flow: FlowStep, vote: Vote, callback: (ApiResult) -> Unit) {
        // Unlike executeJsWithCallback, a failure here gives a plain ApiResult(false) without a
        // parsed error code. vote.value() is inserted unquoted and unescaped, so it must already
        // be a valid JS literal.
        scope.launch {
            if (debugEnabled) Timber.i("Vote: $vote")
            try {
                val allGood = evaluateBlockingExpression<Boolean>(
                    jsBridge,
                    "$jsInstance.vote('${escapeJs(votingContext)}', '${escapeJs(flow.interactionId)}', ${vote.value()} )"
                )
                Timber.v("Sending vote %s", if (allGood) "succeeded" else "failed")
                callback(ApiResult(allGood))
            } catch (exception: Exception) {
                Timber.d(exception, "Error sending vote")
                callback(ApiResult(false))
                errorCallback(EveException.VotingException(exception))
            }
        }
    }

    override fun focus(
        context: String,
        groupId: String,
        interactionId: String,
        stepId: String,
        callback: (ApiResult) -> Unit
    ) {
        // Passes all four arguments to the JS focus call and does not wait for a result.
        executeJsFireAndForget(
            "$jsInstance.focus('${escapeJs(context)}', '${escapeJs(groupId)}', '${escapeJs(interactionId)}', '${escapeJs(stepId)}')"
        )
    }

    override fun getResults(context: String, interactionId: String) {
        // The Boolean result is only logged; nothing is returned or called back.
        scope.launch {
            try {
                val result = evaluateBlockingExpression<Boolean>(
                    jsBridge,
                    "$jsInstance.getResults('${escapeJs(context)}', '${escapeJs(interactionId)}')"
                )
                Timber.v("getResults result is $result")
            } catch (exception: Exception) {
                Timber.d(exception, "Cannot retrieve getResults")
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun unsubscribe(context: String) {
        // Queued on the scope, so an unsubscribe issued before reset runs ahead of that reset's
        // release.
        scope.launch {
            if (debugEnabled) Timber.i("Unsubscribe context: $context")
            try {
                evaluateBlockingExpression<Boolean>(
                    jsBridge,
                    "$jsInstance.unsubscribe('${escapeJs(context)}')"
                )
            } catch (exception: Exception) {
                Timber.d(exception, "Error during unsubscribe")
                errorCallback(EveException.UnknownException(exception))
            }
        }
    }

    override fun search(context: String, interactionId: String, query: String, callback: (ApiResult) -> Unit) {
        executeJsWithCallback(
            "$jsInstance.search('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(query)}')",
            callback
        )
    }

    override fun blur(context: String, interactionId: String, callback: (ApiResult) -> Unit) {
        executeJsFireAndForget("$jsInstance.blur()")
    }

    override fun loadMoreComments(context: String, interactionId: String, commentId: String?, callback: (ApiResult) -> Unit) {
        executeJsWithCallback(
            if (commentId != null) {
                "$jsInstance.loadMoreComments('${escapeJs(context)}', '${escapeJs(interactionId)}', '${escapeJs(commentId)}')"
            } else {
                "$jsInstance.loadMoreComments('${escapeJs(context)}', '${escapeJs(interactionId)}')"
            },
            callback
        )
    }

    /**
     * Stores the token, forwards it to each voting client, then sends it to JS without waiting.
     * This evaluation bypasses the worker scope, so its order relative to queued calls depends on
     * the bridge.
     */
    fun updateMira(miraToken: String) {
        this.miraToken = miraToken
        votingClients.forEach { votingClient ->
            votingClient.updateMira(miraToken)
        }
        jsBridge.evaluateAsync<Any>("$jsInstance.setMiraToken('${escapeJs(miraToken)}')".trimIndent())
        if (debugEnabled) Timber.i("Mira token updated")
    }

    /**
     * Errors are only logged; neither a callback nor errorCallback runs.
     */
    private fun executeJsFireAndForget(expression: String) {
        if (debugEnabled) Timber.i("Post js fire and forget: $expression")
        scope.launch {
            try {
                evaluateBlockingExpression<Any>(jsBridge, expression)
            } catch (exception: Exception) {
                Timber.d(exception, "Error posting data")
            }
        }
    }

    /**
     * Shared path for actions with a callback. Success reports the Boolean. A JsException carries
     * a JSON error that is read into DefaultException for its code and message, and any other
     * exception gives ApiResult(false). Every failure is also reported to errorCallback as a
     * VotingException, comment actions included.
     */
    private fun executeJsWithCallback(expression: String, callback: (ApiResult) -> Unit) {
        if (debugEnabled) Timber.i("Post js expression: $expression")
        scope.launch {
            try {
                val allGood = evaluateBlockingExpression<Boolean>(jsBridge, expression)
                Timber.i("Post call %s", if (allGood) "succeeded" else "failed")
                callback(ApiResult(allGood))
            } catch (exception: Exception) {
                Timber.d(exception, "Error posting data")
                if (exception is JsException) {
                    val parsedException = mapper.readValue(
                        exception.jsonValue,
                        object : TypeReference<DefaultException>() {}
                    )
                    callback(
                        ApiResult(
                            false,
                            code = parsedException?.code,
                            message = parsedException.message
                        )
                    )
                } else {
                    callback(ApiResult(false))
                }
                errorCallback(EveException.VotingException(exception))
            }
        }
    }
}
