package de.calrivex.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as Android does: the application that the manifest names is already created by
 * Robolectric; the process lifecycle is attached as androidx.startup's provider does on a device
 * (Robolectric runs no providers), and the launcher activity is built from the package's launch
 * intent.
 */
object LaunchedApp {

    val application: Application get() = ApplicationProvider.getApplicationContext()

    fun launch(): ActivityController<Activity> {
        attachProcessLifecycle(application)
        val launchIntent = application.packageManager.getLaunchIntentForPackage(application.packageName)
            ?: error("the manifest names no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launchIntent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, launchIntent).setup()
    }

    /** ProcessLifecycleOwner's own attach (what its startup initializer calls). */
    private fun attachProcessLifecycle(context: Context) {
        ProcessLifecycleOwner.Companion::class.java
            .getMethod("init\$lifecycle_process", Context::class.java)
            .invoke(ProcessLifecycleOwner.Companion, context)
    }

    /**
     * Lets the app work: runs the main looper's due tasks and frames for [millis] of clock time
     * while the background threads (storage, network) run on.
     */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Waits (up to [timeoutMillis]) until [condition] holds, letting the app work meanwhile. */
    fun settleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            settle(100)
        }
        return condition()
    }

    /** The texts that the activity's screen shows (placed within the window), top to bottom. */
    fun Activity.visibleTexts(): List<String> = textNodes().map { it.second }

    /** Clicks the clickable element that shows [text] (or holds it), as a tap on it would. */
    fun Activity.click(text: String) {
        val node = textNodes().firstOrNull { it.second.equals(text, ignoreCase = true) }?.first
            ?: error("no \"$text\" on the screen: ${visibleTexts()}")
        var clickable: SemanticsNode? = node
        while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) {
            clickable = clickable.parent
        }
        val action = clickable?.config?.getOrNull(SemanticsActions.OnClick)?.action
            ?: error("\"$text\" is not clickable")
        action()
    }

    private fun Activity.textNodes(): List<Pair<SemanticsNode, String>> {
        val found = mutableListOf<Pair<SemanticsNode, String>>()
        for (root in composeRoots(window.decorView)) {
            val rootNode = root.semanticsOwner.unmergedRootSemanticsNode
            val height = rootNode.size.height
            val width = rootNode.size.width
            fun walk(node: SemanticsNode) {
                val bounds = node.boundsInRoot
                val onScreen = node.layoutInfo.isPlaced && bounds.bottom > 0 && bounds.top < height &&
                    bounds.right > 0 && bounds.left < width
                val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
                if (onScreen && !text.isNullOrBlank()) found += node to text
                node.children.forEach(::walk)
            }
            walk(rootNode)
        }
        return found.sortedBy { it.first.boundsInRoot.top }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
