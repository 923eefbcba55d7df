package de.calrivex.application

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.meetme.broadcast.BroadcastService
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Starts the app as Android does: the application that the manifest names is already created by
 * Robolectric; the process lifecycle is attached as androidx.startup's provider does on a device
 * (Robolectric runs no providers), and the launcher activity is built from the package's launch
 * intent.
 */
object LaunchedApp {

    private const val LOAD_FACTOR = 3

    val application: Application get() = ApplicationProvider.getApplicationContext()

    fun launch(): ActivityController<Activity> {
        freshUiDispatcher()
        // As on a device, frames come with the display's vsync as time passes (not at once when
        // asked for): a running animation (e.g. a progress indicator) then draws a frame per
        // vsync instead of keeping the main looper busy for ever.
        ShadowChoreographer.setPaused(true)
        attachProcessLifecycle(application)
        val launchIntent = application.packageManager.getLaunchIntentForPackage(application.packageName)
            ?: error("the manifest names no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launchIntent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, launchIntent).setup()
    }

    /**
     * Compose keeps its main-thread UI dispatchers across tests (static state of the sandbox),
     * while Robolectric empties the main looper after each test: a dispatch that an earlier test
     * had scheduled is dropped, and the dispatcher, still marked as scheduled, would never run
     * again (no state change would reach the screen). The thread's dispatcher is made anew and
     * the shared one is unmarked, as in a new process.
     */
    private fun freshUiDispatcher() {
        (AndroidUiDispatcher::class.java.getDeclaredField("currentThread")
            .apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(main, false)
        }
    }

    /** ProcessLifecycleOwner's own attach (what its startup initializer calls). */
    private fun attachProcessLifecycle(context: Context) {
        ProcessLifecycleOwner.Companion::class.java
            .getMethod("init\$lifecycle_process", Context::class.java)
            .invoke(ProcessLifecycleOwner.Companion, context)
    }

    /** The broadcast service that a streamer's screen binds, run in the app's process as Android would. */
    fun runBroadcastService() {
        val bind = Intent(application, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(application, BroadcastService::class.java), service.onBind(bind))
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

    /**
     * Waits until [condition] holds, letting the app work meanwhile. [timeoutMillis] is what an
     * idle machine needs at most; a loaded one (parallel test forks, builds) runs the app several
     * times slower, so the wait ends only after [LOAD_FACTOR] times that (a met condition ends it
     * at once).
     */
    fun settleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis * LOAD_FACTOR
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            settle(100)
        }
        return condition()
    }

    /** Waits until the screen shows [text]; fails with what it shows instead. */
    fun Activity.awaitText(text: String, timeoutMillis: Long = 10_000) {
        if (!settleUntil(timeoutMillis) { text in visibleTexts() }) {
            throw AssertionError("\"$text\" not shown; the screen shows ${visibleTexts()}")
        }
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

    /** Whether the clickable element that shows [text] takes taps (a disabled one is marked so). */
    fun Activity.isEnabled(text: String): Boolean {
        var node: SemanticsNode? = textNodes().firstOrNull { it.second.equals(text, ignoreCase = true) }?.first
            ?: error("no \"$text\" on the screen: ${visibleTexts()}")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node != null && node.config.getOrNull(SemanticsProperties.Disabled) == null
    }

    /** Types [text] into the screen's text field, as the keyboard would. */
    fun Activity.type(text: String) {
        val field = composeRoots(window.decorView).asSequence()
            .onEach { it.measureAndLayoutForTest() }
            .flatMap { allNodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("no text field on the screen: ${visibleTexts()}")
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    /**
     * Android starts the activity that the app asked for last (Robolectric only records the
     * request): it is built from that intent and brought up; fails when none or another was asked for.
     */
    fun <T : Activity> startRequested(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(application).nextStartedActivity ?: error("no activity was started")
        check(intent.component?.className == type.name) { "${intent.component?.className} was started instead of ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Waits until the app asks Android to start an activity; returns that request (left in place). */
    fun awaitStartRequest(timeoutMillis: Long = 10_000): Intent {
        settleUntil(timeoutMillis) { shadowOf(application).peekNextStartedActivity() != null }
        return shadowOf(application).peekNextStartedActivity() ?: error("no activity was started")
    }

    private fun allNodes(node: SemanticsNode): Sequence<SemanticsNode> =
        sequenceOf(node) + node.children.asSequence().flatMap { allNodes(it) }

    private fun Activity.textNodes(): List<Pair<SemanticsNode, String>> {
        val found = mutableListOf<Pair<SemanticsNode, String>>()
        for (root in composeRoots(window.decorView)) {
            // Without a drawing pass (Robolectric's default graphics) the layout that follows a
            // recomposition is done here, as a frame would do it.
            root.measureAndLayoutForTest()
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
