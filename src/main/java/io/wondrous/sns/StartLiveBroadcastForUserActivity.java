package io.wondrous.sns;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.calrivex.vpaas.VPaasAppSpecifics;
import de.renmezo.calrivex.R;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder;
import io.wondrous.sns.data.VideoRepository;
import io.wondrous.sns.data.model.Broadcast;
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast;
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody;
import io.wondrous.sns.tracking.BroadcastViewSourceTrackingKt;
import io.wondrous.sns.data.model.feed.LiveFeedTab;
import io.wondrous.sns.di.Injector;
import io.wondrous.sns.fragment.BaseFragmentActivity;

/**
 * Opens the live broadcast of the user or the broadcast given in the intent extras,
 * or falls back to the live feed when neither is given.
 */
public class StartLiveBroadcastForUserActivity extends BaseFragmentActivity {
    public static final int requestCode = 0;
    @Inject
    public SnsAppSpecifics appSpecifics;
    @Inject
    public VideoRepository videoRepository;
    /**
     * The fully qualified class name, used as the log tag.
     */
    public final String logTag = StartLiveBroadcastForUserActivity.class.getName();
    /**
     * Read once in onCreate, and null when the extra is missing.
     */
    @Nullable
    public String broadcastId;
    @Nullable
    public String userId;
    @Nullable
    public String source;
    /**
     * Used only to post the delayed start of the broadcast screen.
     */
    public View broadcastContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before onResume reads appSpecifics or
        // videoRepository.
        Injector.get(this).inject(this);

        final Intent intent = getIntent();
        broadcastId = intent.getStringExtra("parse_broadcast_id");
        userId = intent.getStringExtra("parse_user_id");
        source = intent.getStringExtra("source");

        setContentView(R.layout.sns_activity_start_live_broadcast_for_user);
        broadcastContainer = findViewById(R.id.broadcastContainer);
    }

    public final void loadVideo(@NonNull String video) {
        if (appSpecifics instanceof VPaasAppSpecifics) {
            String message = "Loading the video with id=" + video;
            Log.v(logTag, message);
        }

        // The tracking event carries the broadcast id and a source info built from the source
        // extra, with the other inputs left null for defaults.
        SnsEventLiveViewBroadcastBody.BroadcastInfo broadcastInfo = new SnsEventLiveViewBroadcastBody.BroadcastInfo(video);
        SnsEventLiveViewBroadcastBody.DetailedSourceInfo sourceInfo =
                BroadcastViewSourceTrackingKt.createDetailedSourceInfoWithDefaults(source, null, null,
                        null, null);
        SnsEventLiveViewBroadcast liveViewBroadcastEvent =
                new SnsEventLiveViewBroadcast(broadcastInfo, sourceInfo);

        LiveBroadcastIntentBuilder intentBuilder = new LiveBroadcastIntentBuilder(this, appSpecifics);
        intentBuilder.setBroadcastId(video);
        Intent builderIntent = intentBuilder.getIntent();
        // These extras go into the builder's intent before build() runs, so they are part of the
        // built intent.
        builderIntent.putExtra("source", source);
        builderIntent.putExtra("broadcast_view_event_info", liveViewBroadcastEvent);
        final Intent startViewIntent = intentBuilder.build();
        // Every extra of the launching intent is copied over afterwards, so a launching extra with
        // the same key, such as "source", overwrites the value set above.
        if (getIntent() != null) {
            startViewIntent.putExtras(getIntent());
        }
        // Keeps the jump between this screen and the broadcast screen without a transition
        // animation.
        startViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Start the broadcast screen after a short delay.
        broadcastContainer.postDelayed(() -> {
            // Finishing right after starting keeps this relay screen off the back stack; the delay
            // is 500 ms.
            startActivity(startViewIntent);
            finish();
        }, 500);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A user id wins over a broadcast id when both are given; this lookup repeats each time
        // the activity resumes.
        if (userId != null) {
            // The lookup runs on the IO scheduler and its result comes back on the main thread,
            // where loadVideo touches views.
            Single<Broadcast> result = videoRepository.getBroadcastByUserId(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // The user's broadcast is opened by its id.
            ConsumerSingleObserver<Broadcast> observer = new ConsumerSingleObserver<>(
                    broadcast -> loadVideo(broadcast.getObjectId()), throwable -> {
                        // A failed lookup closes the screen without opening anything.
                        Log.w(logTag, "Unable to load the broadcast of the user", throwable);
                        finish();
                    });
            result.subscribe(observer);
            // The observer is added to the activity's disposables.
            disposables.addAll(observer);
        } else if (broadcastId != null) {
            loadVideo(broadcastId);
        } else {
            if (appSpecifics instanceof VPaasAppSpecifics) {
                Log.i(logTag, "Nothing to open: falling back to Live feed.");
            }
            // Unlike the other paths, this one does not call finish.
            appSpecifics.openLiveFeedTab(this, LiveFeedTab.TRENDING);
        }
    }
}
