/*
 * Handles live-video broadcast intents by refreshing one of two per-channel flags in the video
 * repository. onReceive injects the dependencies and reads the broadcasting flag from the intent
 * before handing off to the superclass, so that state must be set first. In onMessageReceived, a
 * missing channel name stops processing, and message types 1 and 3 start a background query whose
 * result is discarded.
 */
package io.wondrous.sns;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.calrivex.vpaas.VPaasAppSpecifics;

import com.meetme.broadcast.BroadcastVideoReceiver;
import com.meetme.util.android.ToastUtils;

import javax.inject.Inject;

import io.wondrous.sns.data.VideoRepository;
import io.wondrous.sns.data.rx.RxTransformer;
import io.wondrous.sns.di.Injector;

public class LiveNotificationReceiver extends BroadcastVideoReceiver {

    @Inject
    public SnsAppSpecifics appSpecifics;

    @Inject
    public RxTransformer scheduler;

    @Inject
    public VideoRepository videoRepository;

    /**
     * Set again from each intent in onReceive; it chooses which repository query runs.
     */
    public boolean isBroadcasting = false;

    @Override
    public void onMessageReceived(int msgType, @NonNull Context context, @Nullable String channelName) {
        // Verbose logging and the error toast run only when the injected specifics are the
        // VPaasAppSpecifics variant.
        if (appSpecifics instanceof VPaasAppSpecifics) {
            Log.v("LiveReceiver", "Received message " + msgType + " for channel " + channelName);
        }

        // A null or empty channel name skips the repository entirely; other variants return
        // silently.
        if (TextUtils.isEmpty(channelName)) {
            if (appSpecifics instanceof VPaasAppSpecifics) {
                String message = "Unable to handle message " + msgType + ". ChannelName = " + channelName;
                ToastUtils.show(context, message);
                Log.e("LiveReceiver", message);
            }
            return;
        }

        switch (msgType) {
            // Types 1 and 3 start the query: the favorite check when broadcasting, otherwise the
            // viewed check tagged "viewer_end". The Boolean is dropped and errors are swallowed,
            // so only the call's side effects matter.
            case 1:
            case 3:
                (isBroadcasting
                        ? videoRepository.isBroadcastFavorite(channelName)
                        : videoRepository.hasViewedBroadcast(channelName, "viewer_end"))
                        .compose(scheduler.<Boolean>composeSchedulers())
                        .ignoreElement().onErrorComplete().subscribe();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Injection repeats on every receive, so the fields are filled before anything reads them.
        Injector.get(context).inject(this);
        // Falls back to false when the extra is absent.
        isBroadcasting = intent.getBooleanExtra("com.meetme.broadcast.BroadcastVideoReceiver.IS_BROADCASTING", false);
        super.onReceive(context, intent);
    }
}
