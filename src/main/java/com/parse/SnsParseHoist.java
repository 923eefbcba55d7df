package com.parse;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import c4.e_2;
import c4.m_2;

/**
 * Including an accessor into package-private methods in the parse SDK
 */
@RestrictTo
public class SnsParseHoist {

    /**
     * Logs out the given user, or completes immediately when there is no user.
     */
    public static m_2<Void> logOutAsync(@Nullable ParseUser currentUser) {
        // A task is returned even without a user, so callers can chain on the result either way.
        if (currentUser == null) {
            return m_2.g(null);
        }
        return currentUser.logOutAsync(false);
    }

    /**
     * Logs out the current user, if there is one.
     */
    public static m_2<Void> logOutAsync() {
        return ParseUser.getCurrentUserAsync()
                        .p(new e_2<ParseUser, m_2<Void>>() {
                            @Override
                            public m_2<Void> then(m_2<ParseUser> task) throws Exception {
                                // Logs out whichever user the lookup produced, including none.
                                return logOutAsync(task.i());
                            }
                        });
    }
}
