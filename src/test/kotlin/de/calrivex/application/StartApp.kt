package de.calrivex.application

import android.graphics.Bitmap
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.rubik.standin.DesignTokensStandInServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (not part of the test suite): boots the app from its launcher against the
 * loopback stand-ins (geo check answering Germany, design tokens), prints the texts of the first
 * screen and writes a screenshot of it to target/start-screen.png.
 *
 *     mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @Test
    fun start() {
        GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere().use { _ ->
            DesignTokensStandInServer().apply { publish("brand-light", "#E6007E", "#FFFFFF") }.pointTheAppHere().use { _ ->
                val activity = LaunchedApp.launch().get()
                LaunchedApp.settle(4000)

                println("=== ${activity.javaClass.simpleName}: the first screen shows ===")
                activity.visibleTexts().forEach { println("  $it") }

                val decor = activity.window.decorView
                val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                decor.draw(android.graphics.Canvas(bitmap))
                val file = File("target/start-screen.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("=== screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height}) ===")
            }
        }
    }
}
