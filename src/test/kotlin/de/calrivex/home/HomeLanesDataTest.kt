package de.calrivex.home

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.shows.di.showsModule
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.ContentType
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import standin.appapi.AppApiServer
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** The home lanes: the ui builder's home screen and the shows it names, from the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeLanesDataTest {

    private val server = AppApiServer()
    private val drafts = MutableStateFlow(false)

    @Before
    fun setUp() {
        val config = object : ConfigurationProvider {
            override val streamUrl get() = server.baseUrl
            override val showDraftContent: Flow<Boolean> get() = drafts
            override val language get() = "key-de"
            override suspend fun loadConfiguration() = Unit
            override suspend fun saveConfiguration(configurableData: ConfigurableData) = Unit
            override val configurationUpdates = MutableSharedFlow<ConfigurableData>()
            override val apiBaseUrl get() = ""
            override val region get() = ""
            override val clientId get() = ""
            override val isStagingBuild get() = false
            override val areEtLogsEnabled = flowOf(false)
            override val areEveLogsEnabled = flowOf(false)
            override val showStagingIndicator = flowOf(false)
            override val draftContent get() = ""
            override val privacyUrl get() = ""
            override val imprintUrl get() = ""
            override val termsUrl get() = ""
            override val supportEmail get() = ""
            override val analyticsKey get() = ""
            override val splashImageUrl get() = ""
            override val logoUrl get() = ""
            override val appVersion get() = ""
            override val environmentName get() = ""
            override val countryLocation: CountryLocation? get() = null
            override fun resetConfiguration() = Unit
            override fun observeMenuUnlocked() = flowOf(false)
            override fun clearCache() = Unit
        }
        val client = HttpClient(OkHttp) {
            expectSuccess = true
            install(ContentNegotiation) {
                register(ContentType.Application.Json, KotlinxSerializationConverter(Json {
                    ignoreUnknownKeys = true; coerceInputValues = true; explicitNulls = false
                }))
            }
        }
        stopKoin() // the application started the app's own container
        startKoin {
            modules(showsModule, uiBuilderModule, module {
                single<ConfigurationProvider> { config }
                single { client }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.close()
    }

    @Test
    fun homeLanesLoadTheirShowsAndHideDraftsUntilDraftContentIsOn() = runBlocking {
        server.putShow("s1", "Morning Show", epg = listOf(Triple(START, START + 6300, 7)))
        server.putShow("s2", "Late Quiz")
        server.setComponents("live-home", "main", listOf(
            server.showComponent("s1", "Morning Show"),
            server.showComponent("s2", "Late Quiz", draft = true),
            server.sectionComponent("liveAppStreamerSection", "Streams"),
        ))
        val koin = org.koin.core.context.GlobalContext.get()
        val lanes = koin.get<QueryUIComponentsForScreen>()
            .createComponentsFlow(UIComponentsInfo(UIComponentScreen.Home, ComponentGroup.MAIN))

        withTimeout(10_000) {
            val published = lanes.first { it.isNotEmpty() }.filterIsInstance<LiveUIComponent.ShowUIComponent>()
            assertEquals(listOf("s1"), published.map { it.showId })
            val shows = koin.get<QueryShowsForIds>()(published.map { it.showId }).first()
            assertEquals("Morning Show", shows.single().title)
            val epg = shows.single().broadcastingTimes!!.single()
            assertEquals(Instant.fromEpochSeconds(START).toLocalDateTime(TimeZone.currentSystemDefault()), epg.startTime)
            assertEquals(server.baseUrl + "images/channellogos?product=liveapp&channelId=7&format=png", epg.channelLogoUrl)

            drafts.value = true
            assertEquals(listOf("s1", "s2"), lanes.first { it.size == 3 }
                .filterIsInstance<LiveUIComponent.ShowUIComponent>().map { it.showId })

            server.setComponents("live-home", "main", listOf(server.showComponent("s2", "Late Quiz")))
            koin.get<RefreshUIComponentsForScreen>()(UIComponentScreen.Home)
            assertEquals(listOf("s2"), lanes.first { it.size == 1 }.map { (it as LiveUIComponent.ShowUIComponent).showId })
        }
    }

    private companion object {
        const val START = 1_900_000_000L
    }
}
