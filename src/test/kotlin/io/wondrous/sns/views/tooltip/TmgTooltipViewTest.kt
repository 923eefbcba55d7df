/*
 * Checks that TmgTooltipView gets back the 120px maxWidth set in its attributes after widest-word
 * sizing is switched on and then off again.
 */
package io.wondrous.sns.views.tooltip

import androidx.test.core.app.ApplicationProvider
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class TmgTooltipViewTest {

    @Test
    fun theLayoutsMaxWidthComesBackWhenWidestWordSizingIsTurnedOff() {
        // The view reads this attribute set when it is constructed, so 120 is the maxWidth the
        // layout gives it.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxWidth, "120px").build()
        val tooltip = TmgTooltipView(ApplicationProvider.getApplicationContext<StartupTestApp>(), attrs)
        tooltip.text = "Tap"

        tooltip.calculateWidestWord = true
        tooltip.calculateWidestWord = false

        assertEquals(120, tooltip.maxWidth)
    }
}
