package de.calrivex.rubik

import androidx.compose.ui.graphics.Color
import de.calrivex.rubik.model.DesignColors
import de.calrivex.rubik.standin.DesignTokensStandInServer
import de.calrivex.rubik.usecase.QueryDesignTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DesignTokensTest {

    @Test
    fun themesComeFromTheDesignTokensAndUnknownOnesFallBackToTheDefaults() = runBlocking {
        DesignTokensStandInServer().use { tokens ->
            tokens.publish("brand-light", uiHex = "#E6007E", onUiHex = "FFFFFF")
            tokens.pointTheAppHere()
            val queryDesignTheme = GlobalContext.get().get<QueryDesignTheme>()

            val brand = withTimeout(20_000) { queryDesignTheme.observe("brand").first() }
            // The published "#E6007E" and "FFFFFF" become opaque colours, with alpha 0xFF added.
            assertEquals(DesignColors(Color(0xFFE6007E), Color.White), brand.colors)
            assertEquals("brand-light", brand.id)

            assertEquals(DesignColors.defaults, queryDesignTheme.observe("other").first().colors)
            // Two observations but one fetch, so the second query reuses the fetched tokens.
            assertEquals(1, tokens.fetchCount)
        }
    }
}
