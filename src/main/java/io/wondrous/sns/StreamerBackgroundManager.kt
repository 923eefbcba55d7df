/*
 * Runs a streamer's session while the app is in the background. It supplies the foreground
 * notification and, on background entry, swaps the engine's video source for a paused frame with
 * the broadcaster's avatar. On background entry it also subscribes the heartbeat and pause-timeout
 * streams into one CompositeDisposable. Foreground entry clears that set and reports how long the
 * pause lasted. The notification and the frame text are built once, and dispose releases the
 * subscriptions and the receiver registered at construction.
 */
package io.wondrous.sns

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import androidx.core.content.ContextCompat
import com.meetme.broadcast.BroadcastService
import com.meetme.broadcast.RtcHelper
import com.meetme.broadcast.service.StreamBackgroundManager
import com.meetme.broadcast.sources.BitmapOptional
import com.meetme.broadcast.sources.TextBitmapVideoSource
import com.meetme.util.time.SnsClock as Clock
import com.meetme.utils.rxjava.addDisposable
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.broadcast.BroadcastNotifications
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.events.BroadcastPauseEndedEvent
import io.wondrous.sns.tracking.SnsTracker
import java.util.concurrent.TimeUnit
import sns.rxjava.log.LogMessageAppender

class StreamerBackgroundManager(
    context: Context,
    videoRepository: VideoRepository,
    configRepository: ConfigRepository,
    private val broadcast: Broadcast,
    private val imageLoader: ImageLoader,
    private val appSpecifics: SnsAppSpecifics,
    private val logger: SnsTracker,
    private val clock: Clock
) : StreamBackgroundManager {

    private val appContext: Context = context.applicationContext
    /**
     * A message of type 1 with a non-null payload makes the receiver unregister itself. It then
     * passes isBroadcastFavorite for that payload, on the io scheduler, to
     * LogMessageAppender.subscribeSafely.
     */
    private val receiver = object : LiveNotificationReceiver() {
        override fun onMessageReceived(messageType: Int, context: Context, message: String?) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.v("StreamerBgManager", "receivedMessage $messageType for channel $message")
            }
            if (messageType == 1 && message != null) {
                context.unregisterReceiver(this)
                LogMessageAppender.subscribeSafely(
                    videoRepository.isBroadcastFavorite(message).subscribeOn(Schedulers.io())
                )
            }
        }
    }
    /**
     * Built on first access and cached, using the constructor's context rather than appContext. If
     * a check below throws, the exception leaves createForegroundNotification and the lazy stays
     * unset, so the next call tries again.
     */
    private val notification: Lazy<Notification> = lazy {
        val notificationBuilder = BroadcastNotifications.createNotificationBuilder(
            context,
            appSpecifics,
            context.getString(R.string.sns_broadcast_notif_title, appSpecifics.appInfo.appDisplayName),
            context.getString(
                R.string.sns_background_pause_notif_message,
                appSpecifics.appInfo.appDisplayName
            )
        )

        // The end-stream action sends this interaction intent with IS_BROADCASTING set to true.
        // The pause timeout sends the same intent type without that extra.
        val endBroadcastIntent = BroadcastService.createInteractionIntent(1)
        endBroadcastIntent.putExtra("com.meetme.broadcast.BroadcastVideoReceiver.IS_BROADCASTING", true)
        val endBroadcastAction = PendingIntent.getBroadcast(
            context,
            0,
            endBroadcastIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        notificationBuilder.addAction(
            0,
            context.getString(R.string.sns_end_stream),
            endBroadcastAction
        )

        val openAppIntent = appSpecifics.createLiveIntent(context)
        openAppIntent.putExtra("is_broadcaster", true)
        // the score and filters extras are only valid together with a source extra
        if (openAppIntent.hasExtra("score") && !openAppIntent.hasExtra("source")) {
            throw IllegalArgumentException("Source field must be present to use the score field")
        }
        if (openAppIntent.hasExtra("filters") && !openAppIntent.hasExtra("source")) {
            throw IllegalArgumentException("Source field must be present to use the filters field")
        }
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        notificationBuilder.build()
    }
    /**
     * The span over index 0 until 1 replaces the first of the two leading spaces with the 16 by 16
     * px pause icon. The second space keeps the icon apart from the text.
     */
    private val frameText: Lazy<CharSequence> = lazy {
        val pauseText = appContext.getString(R.string.sns_background_pause_frame_message)
        val spanStr = SpannableString("  $pauseText")
        val drawable = requireNotNull(ContextCompat.getDrawable(context, R.drawable.sns_ic_pause))
        drawable.setBounds(0, 0, 16, 16)
        spanStr.setSpan(ResizedCenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr
    }
    private val heartBeat: Observable<Boolean>

    private val disposables = CompositeDisposable()

    /**
     * Set when the timeout stream is subscribed on background entry and read on foreground entry.
     * It stays 0 until the first background entry.
     */
    private var pauseStartMillis: Long = 0L

    /**
     * Each liveConfig emission restarts the countdown through switchMap. A duration of 0 or less
     * emits nothing until a later config brings a positive value. Example: pauseDuration 300000
     * fires once after 5 minutes in the background if the config stays the same.
     */
    private val timeoutObservable: Observable<Long> = configRepository.liveConfig
        .map { config -> config.getBackgroundPauseConfig().pauseDuration }
        .switchMap { pauseTimeoutMillis ->
            if (pauseTimeoutMillis <= 0L) {
                Observable.empty()
            } else {
                Observable.timer(pauseTimeoutMillis, TimeUnit.MILLISECONDS)
            }
        }

    init {
        // Stays cold until onEnteredBackground subscribes. Switching heartbeat off in config drops
        // the running heartbeat stream for one that never emits.
        this.heartBeat = configRepository.liveConfig
            .map { config -> config.getHeartbeatConfig().isEnabled }
            .switchMap { enabled ->
                if (enabled) {
                    videoRepository.observeBroadcastHeartbeat(broadcast.broadcastId, broadcast.objectId)
                } else {
                    Observable.never<Boolean>()
                }
            }
            .subscribeOn(Schedulers.io())

        // Kotlin runs initializers and init in source order, so receiver is already set when it is
        // registered here.
        appContext.registerReceiver(
            receiver,
            IntentFilter("com.meetme.broadcast.BroadcastVideoReceiver.ACTION_BROADCAST_INTERACTION")
        )
    }

    override fun createForegroundNotification(context: Context): Notification {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v("StreamerBgManager", "createForegroundNotification")
        }
        BroadcastNotifications.trackNotification(context, notification.value)
        return notification.value
    }

    override fun dispose() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v("StreamerBgManager", "dispose")
        }
        // clear, unlike dispose, keeps the CompositeDisposable usable for later subscriptions.
        disposables.clear()
        try {
            appContext.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // The receiver may already have unregistered itself after an end message.
        }
    }

    override fun onEnteredBackground(streamer: RtcHelper) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v("StreamerBgManager", "onEnteredBackground")
        }
        // Show bitmap with screen paused message
        val pauseText = frameText.value
        val backgroundColor = ContextCompat.getColor(appContext, R.color.black_60a)
        val videoSource = TextBitmapVideoSource(
            text = pauseText,
            textSizePx = 16f,
            bitmapOverlayColor = backgroundColor,
            frameDelayMs = 1000L
        )
        // When engine is null, the paused frame is not attached, but the subscriptions below still
        // start.
        streamer.engine?.setVideoSource(videoSource)

        // Show the broadcaster's photo while in background
        val placeHolderBitmap =
            BitmapFactory.decodeResource(appContext.resources, R.drawable.sns_ic_profile)
        val details = broadcast.broadcaster
        if (details != null) {
            // Loads a new bitmap whenever the broadcaster details emit. Any error, or 5 seconds
            // with no new emission, ends the stream with the placeholder. Loading runs on io, and
            // setBitmap runs on the main thread.
            disposables.addDisposable(
                details.observeChanges()
                    .map { it.avatarUrl }
                    .flatMap { avatarUrl -> imageLoader.loadBitmap(appContext, avatarUrl) }
                    .timeout(5L, TimeUnit.SECONDS)
                    .onErrorReturnItem(placeHolderBitmap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { b -> videoSource.setBitmap(b) }
            )
        } else {
            if (placeHolderBitmap == null) {
                videoSource.bitmapSubject.onNext(BitmapOptional.EMPTY)
            } else {
                videoSource.bitmapSubject.onNext(BitmapOptional(placeHolderBitmap))
            }
        }
        // The heartbeat values are discarded. Subscribing only keeps the stream alive until the
        // set is cleared.
        disposables.addDisposable(heartBeat.subscribe())
        disposables.addDisposable(
            timeoutObservable
                .doOnSubscribe {
                    pauseStartMillis = clock.currentTimeMillis()
                }
                .doOnNext {
                    if (appSpecifics is VPaasAppSpecifics) {
                        Log.v("StreamerBgManager", "onBackgroundTimeout")
                    }
                }
                .subscribe {
                    appContext.sendBroadcast(BroadcastService.createInteractionIntent(1))
                }
        )
    }

    override fun onEnteredForeground(streamer: RtcHelper) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v("StreamerBgManager", "onEnteredForeground")
        }
        // Background subscriptions are added again on the next background entry.
        disposables.clear()
        // Elapsed pause in milliseconds, narrowed to Int. Example: entering the background at
        // 1000000 and the foreground at 1090000 gives 90000.
        val pauseDuration = (clock.currentTimeMillis() - pauseStartMillis).toInt()
        logger.track(BroadcastPauseEndedEvent(broadcast.objectId, pauseDuration, false))
    }
}
