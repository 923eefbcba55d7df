/*
 * Sets up the Parse SDK and signs a user in with the session token kept in a shared holder. The
 * public authenticate chain initializes Parse, logs in, then fetches the social network list and
 * pins it locally. Initialization, login and the whole authenticate chain are each built once and
 * cached. Each cached step is set back to null when it fails, so the next call builds and runs it
 * again. Logout first makes sure Parse is initialized, then signs out and clears the cached login
 * and authenticate steps and the held token.
 */
package com.parse;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import android.text.TextUtils;

import bolts.Task;

import io.wondrous.sns.api.parse.ParseSetup;
import io.wondrous.sns.api.parse.auth.BecomeUserContinuation;
import io.wondrous.sns.api.parse.auth.InvalidSessionContinuation;
import io.wondrous.sns.api.parse.auth.LogoutSubscriber;
import io.wondrous.sns.api.parse.auth.SessionHandler;
import io.wondrous.sns.api.parse.auth.SessionLoginContinuation;
import io.wondrous.sns.api.parse.auth.SessionTokenHolder;
import io.wondrous.sns.api.parse.config.ParseAppId;
import io.wondrous.sns.api.parse.config.ParseClientKey;
import io.wondrous.sns.api.parse.config.ParseLiveQueryServer;
import io.wondrous.sns.api.parse.config.ParseServerUrl;
import io.wondrous.sns.api.parse.model.ParseSocialNetwork;
import io.wondrous.sns.api.parse.util.TaskSingleAdapter;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.wondrous.sns.api.parse.config.GlobalConfig;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;


/**
 * Inits parse for the sdk, and manages the log in and authentication for the app
 */
public class ParseSettings {

    private final Context mContext;

    private final SessionHandler mSessionHandler;

    private final boolean mIsDebugging;
    private final ParseClientKey mClientKey;
    private final OkHttpClient.Builder mClientBuilder;
    private final ParseAppId mAppId;
    private final SessionTokenHolder mTokenHolder;
    private final ParseServerUrl mParseServerUrl;
    private final ParseLiveQueryServer mLiveQueryServer;

    /**
     * Null until first requested, and set back to null after a failure. Once initialization
     * succeeds, the cached completable replays that completion without running initParse again.
     */
    @Nullable
    private Completable mInitParseCompletable;
    @Nullable
    private Completable mAuthenticateCompletable;
    @Nullable
    private Completable mLoginCompletable;

    public ParseSettings(
            Context context,
            SessionHandler sessionHandler,
            boolean isDebugging,
            ParseClientKey clientKey,
            OkHttpClient.Builder clientBuilder,
            ParseAppId appId,
            SessionTokenHolder tokenHolder,
            ParseServerUrl parseServerUrl,
            ParseLiveQueryServer liveQueryServer
    ) {
        mContext = context;
        mSessionHandler = sessionHandler;
        mIsDebugging = isDebugging;
        mClientKey = clientKey;
        mClientBuilder = clientBuilder;
        mAppId = appId;
        mTokenHolder = tokenHolder;
        mParseServerUrl = parseServerUrl;
        mLiveQueryServer = liveQueryServer;
        // The global web socket URI is taken from the live query server value as soon as this
        // object is built, before Parse itself is initialized.
        GlobalConfig.builder()
                    .setWebSocketUri(mLiveQueryServer.value)
                    .apply();
    }

    /**
     * Pins the social networks to the local data store in the background.
     *
     * @param socialNetworks list of social networks
     */
    private static void pinAllSocialNetworks(List<ParseSocialNetwork> socialNetworks) throws Exception {
        // The pin task that is returned is not waited on, so the sync step completes as soon as
        // the fetch succeeds while pinning goes on in the background.
        ParseObject.pinAllInBackground(socialNetworks);
    }


    /**
     * Creates a Completable to initialize the parse.
     *
     * @return the initialization completable.
     */
    private Completable createInitParse() {
        // fromAction waits until subscription to run initParse, and turns any exception it throws
        // into onError.
        return Completable.fromAction(() -> initParse());
    }

    /**
     * @return completable that is capable of logging a parse user in
     */
    private Completable createLoginCompletable() {
        return Completable.create(emitter -> {
            try {
                doLogin();
                emitter.onComplete();
            } catch (Exception err) {
                // tryOnError returns false when the subscriber has already been disposed; the
                // error then goes to the global RxJava handler.
                if (!emitter.tryOnError(err)) {
                    RxJavaPlugins.onError(err);
                }
            }
        });
    }

    /**
     * Resolves the user in one of three ways: with no held token, the invalid-session handling and
     * then session login; with a matching token on an authenticated current user, that user is
     * returned with no network call; otherwise the held token is used to become that user. Each
     * async path is blocked on through Hoist.wait.
     */
    private ParseUser doLogin() throws ParseException {
        ParseUser user = ParseUser.getCurrentUser();
        String sessionToken = mTokenHolder.token;

        if (TextUtils.isEmpty(sessionToken)) {
            // Without a session token, run the invalid session handling for the current user
            return Hoist.wait(Task.forResult(user)
                                             .makeVoid()
                                             .continueWithTask(new InvalidSessionContinuation(mSessionHandler))
                                             .continueWithTask(new SessionLoginContinuation()));
        }

        // isAuthenticated is false for a null current user, so getSessionToken is only reached on
        // a non-null user.
        if (this.isAuthenticated()
                && user.getSessionToken() != null
                && user.getSessionToken().equals(sessionToken)) {
            return user;
        }
        return Hoist.wait(ParseUser.becomeInBackground(sessionToken)
                                   .continueWithTask(new BecomeUserContinuation(mSessionHandler, sessionToken)));
    }

    private void resetLoginCompletable(Throwable throwable) throws Exception {
        mLoginCompletable = null;
    }

    private void resetInitParseCompletable(Throwable throwable) throws Exception {
        mInitParseCompletable = null;
    }

    /**
     * Returns the task unchanged, so the logout's own outcome still flows down the chain. Nulling
     * both completables and the token makes the next authenticate run login again.
     */
    private <T> Task<T> clearLoginAndAuthenticateState(Task<T> task) throws Exception {
        mLoginCompletable = null;
        mAuthenticateCompletable = null;
        mTokenHolder.token = null;
        return task;
    }

    private void resetAuthenticateCompletable(Throwable throwable) throws Exception {
        mAuthenticateCompletable = null;
    }

    /**
     * defer starts a new cloud function call for each subscription rather than reusing one task.
     */
    private Single<List<ParseSocialNetwork>> fetchSocialNetworks() {
        return Single.defer(() -> {
            Task<List<ParseSocialNetwork>> snsProfileTask =
                ParseCloud.callFunctionInBackground("sns-profile:getSocialNetworks",
                                                    Collections.emptyMap());
            return Single.create(new TaskSingleAdapter<>(snsProfileTask));
        });
    }

    /**
     * Synchronized so that two threads cannot run initialization at once. Each missing value among
     * app id, server URL and live query server fails with a ParseException of code 206 before the
     * SDK is touched.
     */
    private synchronized void initParse() throws ParseException {
        if (TextUtils.isEmpty(mAppId.value)) {
            throw new ParseException(206, "Missing required params to initialize parse");
        }
        if (TextUtils.isEmpty(mParseServerUrl.value)) {
            throw new ParseException(206, "Missing required params to initialize parse");
        }
        if (TextUtils.isEmpty(mLiveQueryServer.value)) {
            throw new ParseException(206, "Missing required params to initialize parse");
        }
        Log.d("ParseSettings", "Initializing Parse");

        // Retries are set to zero. The local datastore must be enabled for the pinning done after
        // login.
        Parse.Configuration.Builder builder =
            new Parse.Configuration.Builder(mContext)
                .maxRetries(0)
                .applicationId(mAppId.value)
                .clientKey(mClientKey.value)
                .enableLocalDataStore()
                .server(mParseServerUrl.value)
                .clientBuilder(mClientBuilder);
        Parse.setLogLevel(mIsDebugging ? Log.VERBOSE : Log.INFO);
        ParseSetup.prepare();

        Parse.initialize(builder.build());
        // Runs after Parse.initialize, because inject reads the REST client from the plugins that
        // initialization sets up. Cloud function calls from then on go through the session-aware
        // controller.
        SnsSessionParseCloudCodeController.inject(mTokenHolder)
                                          .registerInvalidSessionHandler(
                                              new InvalidSessionContinuation(mSessionHandler));
        Log.v("ParseSettings", "Successfully initialized");
    }

    private Completable logoutCompletable() {
        return Completable.fromAction(
            () -> logOutCurrentUserInstance()
        );
    }

    private void logOutCurrentUserInstance() throws Exception {
        // continueWith runs even when the server logout fails, so local state and the stored
        // current user are always cleared. Each continueWith wraps the task once more, and the two
        // onSuccessTask calls unwrap both layers. A logout error therefore still reaches
        // Hoist.wait, after the cleanup has run.
        Hoist.wait(SnsParseHoist.logOutAsync()
                     .continueWith(task -> clearLoginAndAuthenticateState(task))
                     .continueWith(task -> {
                         ParseObjectCurrentController currentUserController =
                             ParseCorePlugins.getInstance().getCurrentUserController();
                         if (currentUserController != null) {
                             currentUserController.clearFromDisk();
                         }
                         return task;
                     })
                     .onSuccessTask(task -> task.getResult())
                     .onSuccessTask(task -> task.getResult()))
        ;
    }

    /**
     * A ClassCastException thrown by isAuthenticated is treated as not authenticated.
     */
    private boolean isAuthenticated() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        try {
            return currentUser.isAuthenticated();
        } catch (ClassCastException ex) {
            return false;
        }
    }
    /////////////////////////////////////////////////////////////////////
    // Completable builders, these emulate reactive state and memoize
    /////////////////////////////////////////////////////////////////////

    private Completable initParseCompletable() {
        // If two callers arrive before completion, both get the same cached completable and share
        // one initialization.
        if (mInitParseCompletable == null) {
            mInitParseCompletable =
                createInitParse().doOnError(ignored -> resetInitParseCompletable(ignored))
                                 .cache();
        }

        return mInitParseCompletable;
    }

    private Completable login() {
        if (mLoginCompletable == null) {
            mLoginCompletable = createLoginCompletable()
                .doOnError(ignore -> resetLoginCompletable(ignore))
                .cache();
        }
        return mLoginCompletable;
    }

    /**
     * Not cached on its own. It runs again only when the authenticate chain is rebuilt after a
     * failure.
     */
    private Completable syncSocialNetworks() {
        return fetchSocialNetworks()
            .doOnSuccess(ParseSettings::pinAllSocialNetworks)
            .toCompletable();
    }

    ///////////////////////////////////////////////////////
    // Public
    ///////////////////////////////////////////////////////
    public Completable authenticate() {
        // The steps run in order: init, then login, then sync. Example: if init and login succeed
        // but the fetch fails, this field is reset. The next call rebuilds the chain, but the
        // cached init and login replay their completion, so only the fetch runs again.
        if (mAuthenticateCompletable == null) {
            mAuthenticateCompletable = initParseCompletable()
                .andThen(login())
                .andThen(syncSocialNetworks())
                .doOnError(ignored -> resetAuthenticateCompletable(ignored))
                .cache();
        }

        return mAuthenticateCompletable;
    }

    public void logout() {
        // Subscribes right away, so logout starts without the caller subscribing. The init cache
        // is kept, because logout does not reset it.
        initParseCompletable()
            .andThen(logoutCompletable())
            .subscribe(new LogoutSubscriber());
    }
}
