package de.calrivex.vpaas

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meetme.util.android.DialogDismissListener
import de.calrivex.usersession.ui.UserSessionActivity
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.BroadcastCallbackProvider
import io.wondrous.sns.LiveBroadcastFragment
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder

/**
 * Example for how to use [LiveBroadcastFragment]
 */
class LiveStreamActivity : AppCompatActivity(), BroadcastCallbackProvider , DialogDismissListener {

    companion object {

        /**
         * The broadcast id travels inside the returned intent; the fragment reads it from there
         * when the activity starts.
         */
        fun createIntent(context: Context, broadcastId: String): Intent {
            val intent = Intent(context, LiveStreamActivity::class.java)
            val builder = LiveBroadcastIntentBuilder(intent)
            builder.setBroadcastId(broadcastId)
            return builder.build()
        }

        /**
         * The screen in its broadcaster mode: the signed-in user starts a broadcast (under
         * [broadcastId] if given) and streams it.
         */
        fun createBroadcasterIntent(context: Context, broadcastId: String? = null): Intent =
            LiveBroadcastIntentBuilder(Intent(context, LiveStreamActivity::class.java)).setBroadcasterMode()
                .apply { broadcastId?.let { setBroadcastId(it) } }.build()
    }

    /**
     * Assigned in onCreate; the callbacks below throw if they run before that.
     */
    lateinit var liveFragment: LiveBroadcastFragment

    init {
        supportFragmentManager.addOnBackStackChangedListener(BackStackChangeListener(this))
    }

    override val broadcastCallback: BroadcastCallbackHolder
        get() = liveFragment.getBroadcastCallbackHolder()

    override fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) {
        liveFragment.onDialogDismissed(requestCode, resultCode, data)
    }

    override fun finish() {
        if (isTaskRoot) {
            // Leaving the last activity of the task returns to the user session screen
            startActivity(Intent(this, UserSessionActivity::class.java))
        }
        super.finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate so the activity is set up before the fragment is attached.
        liveFragment = LiveBroadcastFragment.attach(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() returning the newest intent rather than the one that first started the
        // activity.
        setIntent(intent)
        // Only pass intent to the fragment if it has not been consumed.
        if (intent != liveFragment.consumedIntent) {
            // Recorded before handling, so a repeat delivery of the same intent is skipped even if
            // handling re-enters here.
            liveFragment.consumedIntent = intent
            liveFragment.getBroadcastCallbackHolder().handleIntent(intent)
        }
    }

    /**
     * In order for the resultCode to propagate to the [LiveBroadcastFragment.onRequestPermissionsResult],
     * we must call super after the [LiveBroadcastFragment] has been notified.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        liveFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }



}
