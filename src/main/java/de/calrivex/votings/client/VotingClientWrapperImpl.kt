package de.calrivex.votings.client

import android.content.Context
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.core.utils.createStateSharedFlow
import de.calrivex.core.utils.exponentialRetry
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingMetadataType
import de.renmezo.eve_core.EveClient
import de.renmezo.eve_core.LifeCycleState
import de.renmezo.eve_core.MetadataClientResult
import de.renmezo.eve_core.VotingClientResult
import de.renmezo.eve_core.metadata.MetadataClient
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.eve_core.voting.VotingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.ThemeId

internal class VotingClientWrapperImpl(
    private val applicationContext: Context,
    private val configurationProvider: ConfigurationProvider,
    private val applicationScope: CoroutineScope
) : VotingClientWrapper {

    private val mutex = Mutex()
    private val votingClients: MutableMap<String, VotingClient> = mutableMapOf()
    private val metadataClients: MutableMap<String, MetadataClient> = mutableMapOf()
    private val activeVotingsTriggers = mutableMapOf<String, MutableStateFlow<Int>>()
    private val metadataTriggers = mutableMapOf<String, MutableStateFlow<Int>>()
    private val metadataClientFlows = mutableMapOf<String, MutableSharedFlow<Result<MetadataClient>>>()
    private val votingClientFlows = mutableMapOf<String, MutableSharedFlow<Result<VotingClient>>>()

    @Volatile
    private var eveLogsEnabled: Boolean? = null

    init {
        applicationScope.launch {
            configurationProvider.areEveLogsEnabled.collect {
                // The debug flag is applied only when EveClient is already set up. Values emitted
                // before setup are kept and applied once setup succeeds.
                eveLogsEnabled = it
                if (EveClient.isInitialized) {
                    EveClient.debug = it
                }
            }
        }
    }

    /**
     * Creates and sets up a VotingClient for the given [interactionId] and [authToken].
     *
     * @param interactionId The voting identifier.
     * @param authToken The authToken of the user to be used to create the voting client.
     * @param themeId The theme id of the voting.
     * @return The created VotingClient.
     */
    private suspend fun setupVotingClient(interactionId: String, authToken: String, themeId: String?): VotingClient {
        initializeEveClient(authToken = authToken)
        return suspendCancellableCoroutine { cont ->
            val themeIdValue = when (themeId != null) {
                true -> ThemeId(value = themeId)
                else -> ThemeId.DEFAULT
            }
            EveClient.findVoting(
                interactionId = InteractionId(interactionId),
                themeId = themeIdValue
            ) { result ->
                when (result) {
                    is VotingClientResult.Success -> {
                        // The client is stored and returned only while the caller is still
                        // waiting. A client found after cancellation is not registered, so it
                        // never receives lifecycle calls.
                        if (cont.isActive) {
                            votingClients[interactionId] = result.client
                            cont.resume(result.client)
                        }
                    }
                    is VotingClientResult.Error -> {
                        // A missing cause is replaced so that the caller always fails with an
                        // exception.
                        val exception = result.cause ?: IllegalStateException("VotingClient creation failed")
                        cont.resumeWithException(exception)
                    }
                }
            }
        }
    }

    /**
     * Creates and sets up a MetadataClient for the given [interactionId] and [authToken].
     *
     * @param interactionId The voting identifier.
     * @param authToken The authToken of the user to be used to create the metadata client.
     * @return The created MetadataClient.
     */
    private suspend fun setupMetadataClient(interactionId: String, authToken: String): MetadataClient {
        initializeEveClient(authToken = authToken)
        return suspendCancellableCoroutine { cont ->
            EveClient.findMetadata(
                interactionId = InteractionId(interactionId)
            ) { result ->
                when (result) {
                    is MetadataClientResult.Success -> {
                        // Same rule as for voting clients: a client found after cancellation is
                        // neither stored nor returned.
                        if (cont.isActive) {
                            metadataClients[interactionId] = result.client
                            cont.resume(result.client)
                        }
                    }
                    is MetadataClientResult.Error -> {
                        val exception = result.cause ?: IllegalStateException("MetadataClient creation failed")
                        cont.resumeWithException(exception)
                    }
                }
            }
        }
    }

    // Voting metadata
    @Suppress("MagicNumber")
    override fun queryMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>> {
        // Each new value on this per-context trigger restarts the whole chain through
        // transformLatest. Errors still left after the retry are caught and end the flow with a
        // single empty list.
        return metadataTriggers.getOrPut(votingContext) { MutableStateFlow(0) }
            .transformLatest {
                // One shared flow is cached per votingContext, and setup is launched only when the
                // entry is first created. Later collectors and restarts reuse the same client, and
                // only the first call's authToken is used. The launch runs in applicationScope, so
                // setup continues even if this collector is cancelled. A failed setup leaves the
                // cache and fails the collectors, so the retry below sets the client up again.
                val flow = metadataClientFlows.getOrPut(votingContext) {
                    createStateSharedFlow<Result<MetadataClient>>().also {
                        applicationScope.launch {
                            val result = runCatching { setupMetadataClient(votingContext, authToken) }
                            if (result.isFailure) metadataClientFlows.remove(votingContext)
                            it.emit(result)
                        }
                    }
                }
                emitAll(flow.map { it.getOrThrow() })
            }
            .transformLatest { c ->
                c.metadataSubject
                    .startWith(c.metadatas)
                    .onErrorReturn { emptyList() }
                    .asFlow()
                    .onStart {
                        // Collectors get an empty list at once, before the client's first metadata
                        // arrives.
                        emit(emptyList())
                    }
                    .let {
                        emitAll(it.map { metadatas ->
                            metadatas.map { metadata ->
                                VotingMetadata(
                                    id = metadata.id,
                                    contextId = metadata.productId,
                                    showId = metadata.tvShow.id,
                                    description = metadata.description,
                                    label = metadata.label,
                                    image = metadata.images.firstOrNull()?.url,
                                    personName = metadata.meta.person?.firstName,
                                    personImage = metadata.meta.person?.image?.url,
                                    tags = metadata.tags.map { it.id }.filterNotNull(),
                                    type = VotingMetadataType.values().find {
                                        // Types not found in VotingMetadataType map to UNKNOWN
                                        // instead of failing.
                                        it.getType() == metadata.type
                                    } ?: VotingMetadataType.UNKNOWN
                                )
                            }
                        })
                    }
            }.exponentialRetry(emptyList()).catch { emit(emptyList()) }
    }

    // Active votings related
    @Suppress("MagicNumber")
    override fun queryVotings(
        votingContext: String,
        authToken: String,
        themeId: String?,
        interactionBackgroundColors: List<String>
    ): Flow<List<Voting>> = activeVotingsTriggers.getOrPut(votingContext) { MutableStateFlow(0) }
        .transformLatest {
            // Per-context cache as for metadata: the client is set up once, and later calls reuse
            // it regardless of their authToken or themeId; a failed setup is retried as for metadata.
            val flow = votingClientFlows.getOrPut(votingContext) {
                createStateSharedFlow<Result<VotingClient>>().also {
                    applicationScope.launch {
                        val result = runCatching { setupVotingClient(votingContext, authToken, themeId) }
                        if (result.isFailure) votingClientFlows.remove(votingContext)
                        it.emit(result)
                    }
                }
            }
            emitAll(flow.map { it.getOrThrow() })
        }
        .transformLatest { c ->
            c.interactionsRelay
                .map {
                    // The relay's value is ignored, and the client's whole current interaction
                    // list is converted again on every emission. startWith delivers the current
                    // list first.
                    VotingClient.toTeasers(c.interactions)
                }
                .startWith(VotingClient.toTeasers(c.interactions))
                .onErrorReturn { arrayListOf() }
                .asFlow()
                .let { flowOfVotings ->
                    emitAll(flowOfVotings.map {
                        it.mapIndexed { index, teaser ->
                            val color: String = if (interactionBackgroundColors.isNotEmpty()) {
                                // Colors repeat in order across teasers. With 3 colors, teaser
                                // index 4 gets colors[1]. An empty color list falls back to one
                                // fixed color for every teaser.
                                interactionBackgroundColors[index % interactionBackgroundColors.size]
                            } else {
                                "D2D2D2"
                            }
                            Voting(
                                teaser,
                                InteractionLink(c.sessionId, teaser.interactionId.id),
                                color
                            )
                        }
                    })
                }
        }.exponentialRetry(emptyList()).catch { emit(emptyList()) }

    /**
     * Only clients whose setup completed and which were stored in the maps receive these lifecycle
     * states.
     */
    override fun connect() {
        votingClients.values.forEach { votingClient ->
            votingClient.handleLifeCycle(LifeCycleState.ON_RESUME)
        }
        metadataClients.values.forEach { metadataClient ->
            metadataClient.handleLifeCycleState(LifeCycleState.ON_RESUME)
        }
    }

    override fun disconnect() {
        votingClients.values.forEach { votingClient ->
            votingClient.handleLifeCycle(LifeCycleState.ON_PAUSE)
        }
        metadataClients.values.forEach { metadataClient ->
            metadataClient.handleLifeCycleState(LifeCycleState.ON_PAUSE)
        }
    }

    override fun pause() {
        votingClients.values.forEach { votingClient ->
            votingClient.handleLifeCycle(LifeCycleState.ON_DESTROY)
        }
        metadataClients.values.forEach { metadataClient ->
            metadataClient.handleLifeCycleState(LifeCycleState.ON_DESTROY)
        }
    }

    override fun resume() = EveClient.reset()

    /**
     * This initializes the EVE Client safely: calling mutex helps to prevent the client being initialized more than once.
     * Additionally, this way we can ensure that Voter or MetaData clients are created after EVE Client has been initialized.
     */
    private suspend fun initializeEveClient(authToken: String) {
        // The lock is held until the setup callback answers, so concurrent callers wait for the
        // first setup to finish and then see isInitialized() as true. A failed setup rethrows and
        // releases the lock, so the next caller tries setup again.
        mutex.withLock {
            suspendCoroutine { cont ->
                when (EveClient.isInitialized) {
                    true -> cont.resume(Unit)
                    false -> {
                        EveClient.setup(
                            context = applicationContext,
                            miraToken = authToken,
                            url = configurationProvider.region,
                            videoPlaybackToken = ApiKeyRetriever.getVideoPlaybackToken(),
                            callback = { result ->
                                if (result.success) {
                                    eveLogsEnabled?.let { EveClient.debug = it }
                                    cont.resume(Unit)
                                } else {
                                    cont.resumeWithException(
                                        result.exception ?: IllegalStateException("Eve API setup failed")
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
