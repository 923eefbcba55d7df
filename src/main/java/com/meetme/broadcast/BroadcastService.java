/*
 * Runs a bound Android service that owns one RtcHelper streamer and the shared ListenerList that
 * receives its engine events. Binding or rebinding reads an app id and region bits from the intent
 * and calls startStreamer, which creates the streamer, replaces it, or keeps it. startStreamer
 * also registers MessageReceiver, which relays interaction messages to a second action along with
 * the channel name, and stops the service on codes 1 and 3. onDestroy destroys the streamer,
 * clears view model state, unregisters the receivers and disposes the subscriptions made in
 * onCreate. setBackgroundMode reads streamer, so it needs startStreamer to have run first.
 */
package com.meetme.broadcast;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meetme.broadcast.event.NoChannel;
import com.meetme.broadcast.event.VideoEvents;
import com.meetme.broadcast.service.StreamingViewModel;
import com.meetme.broadcast.util.Region;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.internal.RtcEngineImpl;
import io.reactivex.disposables.CompositeDisposable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class BroadcastService extends Service {
    public final static String TAG = BroadcastService.class.getSimpleName();
    /**
     * Taken from the class hash code; setBackgroundMode passes it to startForeground and returns
     * it to the caller.
     */
    public final static int notificationId = BroadcastService.class.hashCode();

    public final LocalBinder binder = new LocalBinder();
    public boolean destroyed = false;
    /**
     * Goes up in onBind and onRebind and down in onUnbind; the shown code uses it only in log
     * lines.
     */
    public int bindCount = 0;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The fan-out target for engine events; it is handed to RtcHelper directly, or wrapped in
     * EngineEventAdapter in mock mode.
     */
    public final ListenerList listeners = new ListenerList();
    public MessageReceiver messageReceiver;
    /**
     * Set only in debug builds with mocking enabled; it is registered through
     * LocalBroadcastManager, so it must be unregistered there too.
     */
    public EngineEventAdapter.MockActionReceiver mockReceiver;
    /**
     * Stays null until the first bind; it is replaced only when a later bind asks for a different
     * app id.
     */
    public RtcHelper streamer;
    public StreamingViewModel viewModel;

    @Override
    public void onCreate() {
        DebugConfig.info(TAG, "onCreate");
        super.onCreate();

        // The events object is built first because the view model takes it in its constructor; it
        // is also added to disposables so that onDestroy disposes it.
        VideoEvents events = new VideoEvents(this, DebugConfig.loggingEnabled);
        this.viewModel = new StreamingViewModel(this, events, DebugConfig.loggingEnabled);
        EngineEventHandler engineEventHandler = new EngineEventHandler();
        this.listeners.handlers.add(engineEventHandler);

        // activeUids is subscribed without callbacks, only for its side effects. The debounce
        // starts a 500 ms timer on each requested channel, so three requests 100 ms apart log only
        // the last one, 500 ms after it arrives.
        disposables.addAll(events,
            this.viewModel.activeUids.subscribe(),
            this.viewModel.requestedChannelReplay
                .debounce(requested -> Observable.timer(500, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requested -> DebugConfig.debug(TAG, "Channel requested: " + requested))
        );
    }

    @Override
    public void onDestroy() {
        DebugConfig.info(TAG, "onDestroy");
        super.onDestroy();
        if (DebugConfig.mockEnabled && mockReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mockReceiver);
            mockReceiver = null;
        }
        stopForeground(true);
        destroyed = true;

        // Handlers are cleared only when a streamer was created.
        if (streamer != null) {
            streamer.destroy(true);
            listeners.handlers.clear();
        }

        this.viewModel.users.clear();
        this.viewModel.videoStates.clear();
        // Emits NoChannel so that observers of the requested channel see that none is requested,
        // rather than the last value.
        this.viewModel.requestedChannelSubject.onNext(NoChannel.INSTANCE);
        this.viewModel.audioStates.clear();
        this.viewModel.stats.clear();
        // unregisterReceiver throws if the receiver is not registered, so the exception is
        // swallowed to let teardown finish.
        if (this.messageReceiver != null) {
            try {
                unregisterReceiver(messageReceiver);
            } catch (Exception ignore) {
            }
        }
        // clear disposes every subscription added in onCreate, and leaves the container usable.
        disposables.clear();
    }


    /**
     * Reuses the streamer for the same app id: binding with "A" twice keeps one instance, and
     * binding with "B" afterwards destroys it and builds a new one. Regions are used only when a
     * non-mock streamer is created.
     */
    public void startStreamer(@NonNull String appId, Region... regions) {
        if (streamer != null && !streamer.appId.equals(appId)) {
            DebugConfig.info(TAG, "Destroying instance of VideoStreamer with app id: " + streamer.appId);
            streamer.destroy(true);
            streamer = null;
        }
        if (streamer == null) {
            DebugConfig.info(TAG, "Creating VideoStreamer object with app id '" + appId + "' and regions " + Arrays.asList(regions));
            Context ctx = getApplicationContext();
            // In mock mode the native libraries are loaded explicitly, and events go through
            // EngineEventAdapter; an earlier mock receiver is unregistered first, so only one is
            // ever registered.
            if (DebugConfig.debugBuild && DebugConfig.mockEnabled) {
                RtcEngineImpl.initializeNativeLibs();
                streamer = new RtcHelper(this, new EngineEventAdapter(listeners), appId);
                IntentFilter filter = new IntentFilter("com.meetme.intent.action.MOCK");
                if (mockReceiver != null) {
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mockReceiver);
                }
                mockReceiver = new EngineEventAdapter.MockActionReceiver(listeners);
                LocalBroadcastManager.getInstance(ctx).registerReceiver(mockReceiver, filter);
            } else {
                streamer = new RtcHelper(ctx, listeners, appId, regions);
            }
            // A null engine means initialization failed: listeners get error -1, the view model
            // gets initError, the service stops itself, and the return skips registering the
            // message receiver.
            if (streamer.engine == null) {
                if (DebugConfig.loggingEnabled) {
                    Log.w(TAG, "RtcEngine failed to initialized");
                }
                listeners.onError(-1);
                viewModel.mutableErrors.postValue(streamer.initError);
                stopSelf();
                return;
            }
        }
        // Registered once per service instance; on API 33 and above the RECEIVER_NOT_EXPORTED flag
        // keeps broadcasts from other apps out.
        if (messageReceiver == null) {
            DebugConfig.info(TAG, "Creating and registering MessageReceiver object");
            messageReceiver = new MessageReceiver();
            IntentFilter interactionFilter = new IntentFilter("com.meetme.broadcast.BroadcastService.ACTION_BROADCAST_INTERACTION");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(messageReceiver, interactionFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(messageReceiver, interactionFilter);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        bindCount += 1;
        DebugConfig.debug(TAG, "onBind (" + bindCount + "): " + intent.toUri(0));

        // A missing extra falls back to the placeholder id, and missing region bits default to 0
        // before they are converted to regions.
        String appId = intent.getStringExtra("agoraAppId");
        if (appId == null) {
            appId = "YOUR_AGORA_APP_ID";
        }
        int regionBits = intent.getIntExtra("agoraRegions", 0);
        Region[] regions = Region.Companion.regionsForBits(regionBits);
        startStreamer(appId, regions);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bindCount -= 1;
        DebugConfig.debug(TAG, "onUnbind (" + bindCount + "): " + intent.toUri(0));
        // Returning true makes the system call onRebind, not onBind, when clients bind again, so
        // onRebind repeats the streamer setup.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        bindCount += 1;
        DebugConfig.debug(TAG, "onRebind (" + bindCount + "): " + intent.toUri(0));

        String appId = intent.getStringExtra("agoraAppId");
        if (appId == null) {
            appId = "YOUR_AGORA_APP_ID";
        }
        int regionBits = intent.getIntExtra("agoraRegions", 0);
        Region[] regions = Region.Companion.regionsForBits(regionBits);
        startStreamer(appId, regions);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugConfig.info(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service if it is killed.
        stopForeground(true);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugConfig.info(TAG, "onTaskRemoved");
        // Sends code 1 with the channel name, limited to this package, and then stops the service
        // directly.
        if (streamer != null) {
            sendBroadcast(createInteractionIntent(1)
                .putExtra("com.meetme.broadcast.BroadcastVideoReceiver.CHANNEL_NAME", streamer.channelName)
                .setPackage(getPackageName()));
            stopForeground(true);
            stopSelf();
        }
    }

    @Deprecated
    public int setBackgroundMode(boolean background, @Nullable Notification ongoingForeground) {
        // remoteVideoMuted records the current state, so muteAllRemoteVideoStreams is called only
        // when the state actually changes.
        if (streamer.engine != null) {
            if (background && !streamer.remoteVideoMuted) {
                streamer.remoteVideoMuted = true;
                streamer.engine.muteAllRemoteVideoStreams(true);
            } else if (!background && streamer.remoteVideoMuted) {
                streamer.remoteVideoMuted = false;
                streamer.engine.muteAllRemoteVideoStreams(false);
            }
        }
        if (background) {
            // Moving to the background needs a notification for startForeground; leaving it
            // returns -1 in place of the notification id.
            if (ongoingForeground == null) {
                throw new NullPointerException("Foreground notification required for backgrounding app");
            }
            startForeground(notificationId, ongoingForeground);
            return notificationId;
        } else {
            stopForeground(true);
            return -1;
        }
    }

    /**
     * The action code travels in the MESSAGE extra; this class sends codes 1 and 3, and it stops
     * the service on either of them.
     */
    public static Intent createInteractionIntent(int action) {
        return new Intent("com.meetme.broadcast.BroadcastService.ACTION_BROADCAST_INTERACTION")
            .putExtra("com.meetme.broadcast.BroadcastVideoReceiver.MESSAGE", action);
    }

    /**
     * Lets in-process clients get the service instance itself from the IBinder returned by onBind.
     */
    public final class LocalBinder extends Binder {
        public BroadcastService getService() {
            return BroadcastService.this;
        }
    }

    public final class EngineEventHandler extends IRtcEngineEventHandler {
        @Override
        public void onConnectionLost() {
            // Sends code 3 only when the handler list is empty.
            if (listeners.handlers.isEmpty()) {
                sendBroadcast(createInteractionIntent(3));
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // Only uid 1 has its remote audio unmuted, once its first video frame is decoded.
            if (uid == 1) {
                streamer.engine.muteRemoteAudioStream(uid, false);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Sends code 3 only for uid 1 going offline, and only when no handlers are registered.
            if (listeners.handlers.isEmpty() && uid == 1) {
                sendBroadcast(createInteractionIntent(3));
            }
        }
    }

    public final class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The check on the action guards against anything else reaching this receiver.
            if ("com.meetme.broadcast.BroadcastService.ACTION_BROADCAST_INTERACTION".equals(intent.getAction())) {
                // A missing extra gives -1, which is relayed but does not match any stop case.
                int message = intent.getIntExtra("com.meetme.broadcast.BroadcastVideoReceiver.MESSAGE", -1);
                DebugConfig.info(TAG, "Received message " + message);
                // The same intent is rewritten to the relay action, given the channel name,
                // limited to this package and sent again. After that, codes 3 and 1 stop the
                // service, and any other code is only relayed.
                if (streamer != null) {
                    intent.setAction("com.meetme.broadcast.BroadcastVideoReceiver.ACTION_BROADCAST_INTERACTION");
                    intent.putExtra("com.meetme.broadcast.BroadcastVideoReceiver.CHANNEL_NAME", streamer.channelName);
                    intent.setPackage(context.getPackageName());
                    sendBroadcast(intent);
                    switch (message) {
                        case 3:
                        case 1:
                            stopForeground(true);
                            stopSelf();
                    }
                }
            }
        }
    }


}
