/*
 * Checks that a RoundedFrameLayout given radius 0 still has a fully rounded outline after it is
 * laid out again at a larger size. It is laid out at 200 by 40 and then at 200 by 80.
 */
package io.wondrous.sns.views

import android.graphics.Outline
import android.view.View
import androidx.test.core.app.ApplicationProvider
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class RoundedFrameLayoutTest {

    @Test
    fun aFullyRoundedLayoutStaysFullyRoundedWhenItGrows() {
        val layout = RoundedFrameLayout(ApplicationProvider.getApplicationContext<StartupTestApp>())
        layout.setRadius(0f)

        layoutAt(layout, 40)
        layoutAt(layout, 80)

        val outline = Outline()
        layout.outlineProvider.getOutline(layout, outline)
        // 40 is half of the final height of 80; a radius kept from the first layout would read 20.
        assertEquals(40f, outline.radius)
    }

    private fun layoutAt(layout: RoundedFrameLayout, height: Int) {
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        layout.layout(0, 0, 200, height)
    }
}
