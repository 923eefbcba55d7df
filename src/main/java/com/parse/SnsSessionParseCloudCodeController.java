package com.parse;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import c4.e_2;
import c4.m_2;

import java.util.HashMap;
import java.util.Map;

import token.SessionTokenHolder;

/**
 * Registered in place of the default cloud code controller. An invalid session token error runs
 * the registered handler and retries the call once with the token the holder then holds.
 */
@RestrictTo
public class SnsSessionParseCloudCodeController extends ParseCloudCodeController {

    private final SessionTokenHolder mTokenHolder;
    @Nullable
    private e_2<Void, m_2<Void>> mInvalidSessionHandler;

    public SnsSessionParseCloudCodeController(ParseHttpClient restClient, SessionTokenHolder tokenHolder) {
        super(restClient);
        mTokenHolder = tokenHolder;
    }

    /**
     * Reads the rest client from the initialized plugins, so this must run after Parse.initialize.
     */
    public static SnsSessionParseCloudCodeController inject(SessionTokenHolder tokenHolder) {
        SnsSessionParseCloudCodeController cloudCodeController =
            new SnsSessionParseCloudCodeController(ParsePlugins.get().restClient(), tokenHolder);
        ParseCorePlugins.getInstance().registerCloudCodeController(cloudCodeController);

        return cloudCodeController;
    }

    @Override
    public <T> m_2<T> callFunctionInBackground(
        final String name,
        final Map<String, ?> params,
        final String sessionToken
    ) {
        // The marker key is removed before the request, so it is never sent. A call that is
        // already a retry gets no second retry.
        final boolean isRetry = params.remove("sns:retry") != null;

        m_2<T> task = super.callFunctionInBackground(name, params, sessionToken);

        // On an invalid session token, run the handler and retry once with the refreshed token
        if (mInvalidSessionHandler != null) {
            task = task.d(new e_2<T, m_2<T>>() {
                @Override
                public m_2<T> then(m_2<T> t) throws Exception {
                    Exception error = t.h();

                    if (t.l() && error instanceof ParseException) {

                        if (((ParseException) error).getCode() == ParseException.INVALID_SESSION_TOKEN) {
                            PLog.e("SessionParseCloud", "Got invalid session token during call to " + name);

                            if (mInvalidSessionHandler != null) {

                                t = t
                                    .m()
                                    .d(mInvalidSessionHandler)
                                    .p(new e_2<Void, m_2<T>>() {
                                        @Override
                                        public m_2<T> then(m_2<Void> t) throws Exception {
                                            // On the second invalid session the original error is
                                            // returned instead of looping.
                                            if (isRetry)
                                                return m_2.f(error);

                                            // The token is read after the handler has run, so the
                                            // retry uses the refreshed value.
                                            String newToken = mTokenHolder.token;
                                            return t.d(withRetryTask(name, params, newToken));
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

    private <T> e_2<Void, m_2<T>> withRetryTask(final String name, final Map<String, ?> params, final String newToken) {
        return new e_2<Void, m_2<T>>() {
            @Override
            public m_2<T> then(m_2<Void> voidTask) throws Exception {
                // The copy leaves the caller's map untouched while adding the marker.
                HashMap<String, Object> retryParams = new HashMap<>(params);
                retryParams.put("sns:retry", true);
                // The retry goes through this override again, so it is handled with isRetry set to
                // true.
                return callFunctionInBackground(name, retryParams, newToken);
            }
        };
    }

    public SnsSessionParseCloudCodeController registerInvalidSessionHandler(
        e_2<Void, m_2<Void>> handler
    ) {
        mInvalidSessionHandler = handler;

        return this;
    }
}
