/*
 * Replaces the SDK's cloud code controller with one that watches each cloud function call for an
 * invalid-session-token error. When that error occurs and a handler is registered, the handler
 * runs, then the call is retried once with whatever token the shared holder has at that point. A
 * "sns:retry" entry in the params marks the retried call; it is removed before the request is sent
 * and, on a second invalid-session failure, makes the call return the error instead of retrying
 * again.
 */
package com.parse;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.Map;

import io.wondrous.sns.api.parse.auth.SessionTokenHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SnsSessionParseCloudCodeController extends ParseCloudCodeController {

    private final SessionTokenHolder mTokenHolder;
    @Nullable
    private Continuation<Void, Task<Void>> mInvalidSessionHandler;

    public SnsSessionParseCloudCodeController(ParseHttpClient restClient, SessionTokenHolder tokenHolder) {
        super(restClient);
        mTokenHolder = tokenHolder;
    }

    /**
     * Registers the new controller with ParseCorePlugins, so later ParseCloud calls go through it.
     */
    public static SnsSessionParseCloudCodeController inject(SessionTokenHolder tokenHolder) {
        SnsSessionParseCloudCodeController cloudCodeController =
            new SnsSessionParseCloudCodeController(ParsePlugins.get().restClient(), tokenHolder);
        ParseCorePlugins.getInstance().registerCloudCodeController(cloudCodeController);

        return cloudCodeController;
    }

    @Override
    public <T> Task<T> callFunctionInBackground(
        final String name,
        final Map<String, ?> params,
        final String sessionToken
    ) {
        // The marker is removed from the caller's map in place, so it is never sent as a function
        // parameter.
        final boolean isRetry = params.remove("sns:retry") != null;

        Task<T> task = super.callFunctionInBackground(name, params, sessionToken);

        // On an invalid session token, run the handler and retry once with the refreshed token
        if (mInvalidSessionHandler != null) {
            task = task.continueWithTask(new Continuation<T, Task<T>>() {
                @Override
                public Task<T> then(Task<T> t) throws Exception {
                    Exception error = t.getError();

                    if (t.isFaulted() && error instanceof ParseException) {

                        // Only the invalid-session-token code leads to a retry; other faults and
                        // successes are returned unchanged.
                        if (((ParseException) error).getCode() == ParseException.INVALID_SESSION_TOKEN) {
                            PLog.e("SessionParseCloud", "Got invalid session token during call to " + name);

                            if (mInvalidSessionHandler != null) {

                                t = t
                                    .makeVoid()
                                    .continueWithTask(mInvalidSessionHandler)
                                    .onSuccessTask(new Continuation<Void, Task<T>>() {
                                        @Override
                                        public Task<T> then(Task<Void> t) throws Exception {
                                            // This limits each call to one retry. Example: call
                                            // fails, handler runs, retry is sent with the marker;
                                            // if that also fails with an invalid token, the
                                            // handler runs again and the original error is
                                            // returned.
                                            if (isRetry)
                                                return Task.forError(error);

                                            // Read after the handler has completed, so any token
                                            // the handler stored in the holder is used for the
                                            // retry.
                                            String newToken = mTokenHolder.token;
                                            return t.continueWithTask(withRetryTask(name, params, newToken));
                                        }
                                    });
                            }
                        }
                    }

                    return t;
                }
            });
        }

        return task;
    }

    private <T> Continuation<Void, Task<T>> withRetryTask(final String name, final Map<String, ?> params, final String newToken) {
        return new Continuation<Void, Task<T>>() {
            @Override
            public Task<T> then(Task<Void> voidTask) throws Exception {
                // Copies the params so the marker is added to a new map, leaving the caller's map
                // alone.
                HashMap<String, Object> retryParams = new HashMap<>(params);
                retryParams.put("sns:retry", true);
                return callFunctionInBackground(name, retryParams, newToken);
            }
        };
    }

    public SnsSessionParseCloudCodeController registerInvalidSessionHandler(
        Continuation<Void, Task<Void>> handler
    ) {
        // Applies to calls made after registration; calls made while no handler is set get no
        // retry.
        mInvalidSessionHandler = handler;

        return this;
    }
}
