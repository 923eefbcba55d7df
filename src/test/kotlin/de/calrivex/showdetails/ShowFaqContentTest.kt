package de.calrivex.showdetails

import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.uibuilder.domain.model.ContentType
import de.calrivex.uibuilder.domain.model.FaqContentSection
import de.calrivex.uibuilder.domain.usecase.QueryFaqContent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import standin.appapi.AppApiServer

/**
 * A show's FAQ ("how it's done") content page with its explainer video, as the ui builder serves
 * it, through the app's Koin container and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ShowFaqContentTest {

    @Test
    fun faqPageGivesItsSectionsAndExplainerVideo() = runBlocking {
        // pointTheAppHere returns the server, so use closes it when the block ends, also when an
        // assertion fails.
        AppApiServer().pointTheAppHere().use { api ->
            api.setEnvelope("/tvog/so-geht-es", JSONObject()
                .put("displayName", "So geht's").put("type", "faq")
                .put("thumbnailUrl", "https://img.example/faq.jpg").put("videoUrl", "https://video.example/faq.mp4")
                .put("data", JSONArray()
                    .put(JSONObject().put("title", "Wie stimme ich ab?").put("desc", "Tippe auf deinen Favoriten."))
                    .put(JSONObject().put("title", "Wann endet die Abstimmung?").put("desc", "Mit dem Ende der Show."))))
            // The module is loaded only after the envelope is set, and before QueryFaqContent is
            // resolved from the container.
            loadKoinModules(uiBuilderModule)

            // QueryFaqContent is invoked without arguments and returns a flow; its first value is
            // the parsed page, bounded by a ten-second timeout.
            val content = withTimeout(10_000) { GlobalContext.get().get<QueryFaqContent>()().first() }

            assertEquals(ContentType.FAQ, content.type)
            assertEquals("https://video.example/faq.mp4", content.videoUrl)
            assertEquals(listOf(FaqContentSection("Wie stimme ich ab?", "Tippe auf deinen Favoriten."),
                FaqContentSection("Wann endet die Abstimmung?", "Mit dem Ende der Show.")), content.data)
            // The page path travels as the path query parameter of /live-app/v1/ui, and exactly
            // one request is made.
            assertEquals(listOf("/live-app/v1/ui?path=/tvog/so-geht-es"), api.requests)
        }
    }
}
