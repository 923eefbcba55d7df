/*
 * Runs radio playback as a foreground service built around one MediaSessionCompat, created in
 * onCreate, whose token is published through OasisRadioController. Commands arrive as intent
 * actions in onStartCommand. The content action builds or replaces the OasisPlayer from a
 * PlayerConfiguration, enters the foreground once and loads the ContentResource. Play, pause and
 * stop drive the session or end the service. The player calls back through setActions and
 * setState, and setState rebuilds the shared notification builder and reposts it under the ID that
 * startForeground uses and onDestroy cancels.
 */
package de.renmezo.oasisplayer.radio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import androidx.media.app.NotificationCompat.MediaStyle
import de.renmezo.oasisplayer.oasisui.EmptyUiActions
import de.renmezo.oasisplayer.oasisui.ImageViewUtils
import de.renmezo.oasisplayer.oasisui.UiActions
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.oasisui.mediasession.OasisMediaSession
import de.renmezo.oasisplayer.oasisui.mediasession.OasisMediaSessionDelegate
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.OasisEnvironment
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.tracking.coral.TrackerInterface
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope

class OasisRadioService : LifecycleService(), UiInterface {
    private var oasisSession: OasisMediaSession? = null
    var player: OasisPlayer? = null
    /**
     * Assigned in onCreate. createPlayer and the play and pause actions read it, so they depend on
     * onCreate having run.
     */
    lateinit var mediaSession: MediaSessionCompat
    var contentResource: ContentResource? = null
    var clickIntent: PendingIntent? = null
    /**
     * Built once in onCreate and then mutated in place by every setState call. Settings from
     * earlier calls, such as the content intent or the large icon, stay on it unless replaced.
     */
    lateinit var baseNotification: NotificationCompat.Builder
    /**
     * Holds whatever the player last passed to setActions, and EmptyUiActions until then.
     */
    var actions: UiActions = EmptyUiActions
        private set
    /**
     * Pairs a thumbnail string with its loaded bitmap. setState compares the string against the
     * current thumbnail to decide whether to reload.
     */
    private var thumbnailCache: Pair<String, Bitmap>? = null
    private var notificationIcon: Int = R.drawable.oasis_ic_notification
    /**
     * Lets the channel creation and startForeground run only for the first content action that
     * carries a configuration.
     */
    var foregroundStarted: Boolean = false

    /**
     * Turns each player tracking event into a broadcast limited to this app's package.
     * TrackingReceiver turns it back into a name and a JSON payload.
     */
    inner class TrackerImpl: TrackerInterface {
        override fun trackEvent(eventName: String, payloadJson: String) {
            val intent = Intent().apply {
                action = OasisRadioController.TRACKING_INTENT_ACTION
                setPackage(packageName)
                putExtra(OasisRadioController.TRACKING_INTENT_EVENT_NAME, eventName)
                putExtra(OasisRadioController.TRACKING_INTENT_EVENT_PAYLOAD_JSON, payloadJson)
            }
            sendBroadcast(intent)
        }
    }

    /**
     * Every player shares the long-lived mediaSession, so the token published in onCreate stays
     * valid when players are replaced. The wrapper is attached to the player before its session
     * listeners hear of it. this.player is assigned last, so onStartCommand still holds the old
     * instance while this runs.
     */
    private fun createPlayer(configuration: PlayerConfiguration) {
        val environment = OasisEnvironment(this, configuration)
        val player = OasisPlayer(environment)
        val tracker = TrackerImpl()
        player.trackerHolder.trackers.add(tracker)
        val session = OasisMediaSession(player, mediaSession)
        player.mediaSession = session
        for (listener in player.mediaSessionListeners) {
            listener.onSessionCreated(session)
        }
        oasisSession = session
        session.delegate = object : OasisMediaSessionDelegate {
            override fun onPlay() {}
            override fun onPause() {}
            // A stop from the media session removes the notification and ends the service, which
            // leads to onDestroy.
            override fun onStop() {
                stopForeground(true)
                stopSelf()
            }
            override fun onSkipToPrevious() {}
            override fun onSkipToNext() {}
            override fun onRewind() {}
            override fun onFastForward() {}
            override fun onSeekTo() {}
        }
        player.client.play()
        // Registers the service as a UI of the player. The setActions and setState overrides below
        // are the service's side of that interface.
        player.addUi(this)
        this.player = player
    }

    override fun onCreate() {
        super.onCreate()

        mediaSession = MediaSessionCompat(this, "OasisRadioService")
        mediaSession.isActive = true

        try {
            // Reads a drawable ID from the service's manifest meta-data. Any exception, for
            // example from absent meta-data, keeps the default icon from the field.
            notificationIcon = packageManager.getServiceInfo(ComponentName(this, OasisRadioService::class.java), PackageManager.GET_META_DATA).metaData
                .getInt("oasis.radio.notification.icon")
        } catch (e: Exception) {
            Logger.warn("Failed to load notification icon from meta-data. Remember to add meta-data tag with name \"oasis.radio.notification.icon\" and a drawable resource to OasisRadioService in the AndroidManifest to personalize the notification icon.")
        }

        // the setter also notifies the registered token listeners
        val token = mediaSession.sessionToken
        // The token is published before any player exists, so listeners can reach the session as
        // soon as the service is created.
        OasisRadioController.sessionToken = token

        // This channel ID must match the one passed to createNotificationChannel in
        // onStartCommand.
        baseNotification = NotificationCompat.Builder(this, "85eb1bbe3b0344bbe4f5d1b4f76cf257").apply {
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setStyle(
                MediaStyle().run {
                    setMediaSession(mediaSession.sessionToken)
                }
            )
            setSmallIcon(notificationIcon)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
    }

    override fun onDestroy() {
        // The service is detached as a UI before the player is destroyed. The field is then
        // nulled.
        player?.apply {
            removeUi(this@OasisRadioService)
        }
        player?.destroy()
        player = null

        val notificationManager = NotificationManagerCompat.from(this)
        val NOTIFICATION_ID = 11523045
        // Uses the same ID as startForeground and setState, so this removes the media
        // notification.
        notificationManager.cancel(NOTIFICATION_ID)
        OasisRadioController.sessionToken = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug("OasisRadioService onStartCommand")
        when (intent?.action) {
            "setContentAction" -> {
                Logger.debug("OasisRadioService SET_CONTENT_ACTION")

                // This is a plain let rather than ?.let, so a missing configuration still reaches
                // the error branch below.
                intent.extras?.getParcelable<PlayerConfiguration>("playerConfigurationKey").let {

                    if (it == null) {
                        Logger.error("OasisRadioService: PlayerConfiguration was not set")
                    } else {
                        // Captured before createPlayer overwrites the field. With no player, one
                        // is created. With a configuration that is not equal, a new player is
                        // created first and the old one destroyed afterwards. With an equal
                        // configuration, the player is kept and only the content is loaded.
                        val previousPlayer = player
                        if (previousPlayer == null) {
                            createPlayer(it)
                            val token = oasisSession?.mediaSession?.sessionToken
                            Logger.debug("OasisRadioService: OasisPlayer instance created with MediaSession token: $token")
                        } else if (previousPlayer.environment.playerConfiguration != it) {
                            createPlayer(it)
                            // Cleared so that the content loaded below counts as the first for the
                            // new player and starts at index 0.
                            contentResource = null
                            previousPlayer.destroy("New environment set", true)
                            val token = oasisSession?.mediaSession?.sessionToken
                            Logger.debug("OasisRadioService: PlayerConfiguration changed, new OasisPlayer instance created with MediaSession token: $token")
                        }

                        if (!foregroundStarted) {
                            // Create a NotificationChannel
                            val notificationManager = NotificationManagerCompat.from(this)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationManager.createNotificationChannel(NotificationChannel(
                                    "85eb1bbe3b0344bbe4f5d1b4f76cf257",
                                    resources.getString(R.string.oasis_notification_channel_name),
                                    NotificationManager.IMPORTANCE_LOW))
                            }

                            val NOTIFICATION_ID = 11523045 // Unique integer to identify the notification.
                            // The first foreground notification is the bare base builder, with no
                            // title or actions until setState fills them in.
                            startForeground(NOTIFICATION_ID, baseNotification.build())
                            foregroundStarted = true
                        }

                        var contentSet = false
                        intent.extras?.getParcelable<ContentResource>("contentResourceKey").let {
                            if (it != null) {
                                // Content that follows earlier content advances one past the
                                // client's playlist index, treating a null index as 0: index 2
                                // becomes 3, and null becomes 1. The first content, including the
                                // first after a player replacement, starts at 0.
                                player?.loadContentResource(it)
                                player?.let { currentPlayer ->
                                    if (contentResource != null) {
                                        // content was set before, so move on to the next playlist entry
                                        currentPlayer.setPlaylistIndex((currentPlayer.client.playlistIndex ?: 0) + 1)
                                    } else {
                                        currentPlayer.setPlaylistIndex(0)
                                    }
                                }
                                // Stored only after the index decision above, which needs the
                                // previous value.
                                contentResource = it
                                player?.play()
                                contentSet = true
                            }
                        }
                        if (!contentSet) {
                            Logger.error("OasisRadioService: ContentResource was not set")
                        }
                    }
                }
            }
            "playAction" -> {
                Logger.debug("OasisRadioService PLAY_ACTION")

                // Goes through the session's own transport controls, so the seek to 0 and the play
                // are handled like commands from any other session controller.
                mediaSession.controller.transportControls.seekTo(0)
                mediaSession.controller.transportControls.play()
            }
            "pauseAction" -> {
                Logger.debug("OasisRadioService PAUSE_ACTION")

                mediaSession.controller.transportControls.pause()
            }
            "stopAction" -> {
                Logger.debug("OasisRadioService STOP_ACTION")

                // stopForeground(true) removes the notification together with the foreground
                // state. stopSelf then ends the service, and onDestroy releases the player.
                stopForeground(true)
                stopSelf()
            }
            "setClickIntentAction" -> {
                // Only stored here. setState applies it on its next call.
                clickIntent = intent.extras?.getParcelable("clickIntentKey")
            }
            else -> Logger.debug("OasisRadioService action not recognized: ${intent?.action}")
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun setActions(actions: UiActions) {
        this.actions = actions
    }

    override fun setState(state: UiState) {
        // Each button gets its own action and request code (1 play, 2 pause, 3 stop).
        // FLAG_UPDATE_CURRENT refreshes a matching PendingIntent instead of creating another.
        // Targeting Android 12 or higher requires an explicit mutability flag.
        val stopPIntent = PendingIntent.getService(
            this,
            3,
            Intent(this, OasisRadioService::class.java).apply { action = "stopAction" },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        val (playPauseIcon: Int, playPauseTitle:String, playPausePIntent: PendingIntent) = if (state.isPlaying) {
            Triple(R.drawable.ic_pause, "Pause", PendingIntent.getService(
                this,
                2,
                Intent(this, OasisRadioService::class.java).apply { action = "pauseAction" },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            ))
        } else {
            Triple(R.drawable.ic_play, "Play", PendingIntent.getService(
                this,
                1,
                Intent(this, OasisRadioService::class.java).apply { action = "playAction" },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            ))
        }

        // The builder is reused, so without clearing, each call would append two more actions.
        // After clearing, play/pause sits at index 0 and stop at index 1, the indices shown in
        // compact view.
        baseNotification.mActions.clear()

        val notificationBuilder = baseNotification.apply {
            setContentTitle(state.currentResource()?.title)
            setContentText(state.currentResource()?.subtitle ?: "")
            setCategory(Notification.CATEGORY_TRANSPORT)
            addAction(playPauseIcon, playPauseTitle, playPausePIntent)
            addAction(R.drawable.ic_icons_close, "Stop", stopPIntent)
            setStyle(
                MediaStyle().run {
                    setMediaSession(mediaSession.sessionToken)
                    setShowActionsInCompactView(0, 1)
                }
            )
        }

        clickIntent?.let {
            notificationBuilder.setContentIntent(it)
        }

        // A changed thumbnail starts a 100x100 load whose callback only fills the cache. This post
        // therefore goes out without the new icon, and a later call sets it from the cache. A null
        // current thumbnail loads nothing, and the builder keeps any earlier large icon.
        if (thumbnailCache?.first != state.currentResource()?.thumbnail) {
            state.currentResource()?.thumbnail?.let { thumbnail ->
                val customTarget = ImageViewUtils.CustomTarget(100, 100, { bitmap: Bitmap ->
                    thumbnailCache = Pair(thumbnail, bitmap)
                })
                ImageViewUtils.loadImageToTarget(MainScope(), thumbnail, customTarget)
            }
        } else {
            thumbnailCache?.second?.let {
                notificationBuilder.setLargeIcon(it)
            }
        }

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        val NOTIFICATION_ID = 11523045
        // Reposting under the foreground ID replaces the notification from startForeground instead
        // of adding a second one.
        notificationManagerCompat.notify(NOTIFICATION_ID, notificationBuilder.build())
    }
}
