package com.parse;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import bolts.Continuation;
import bolts.Task;

/**
 * Including an accessor into package-private methods in the parse SDK
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SnsParseHoist {

    /**
     * Logs out the given user, or completes immediately when there is no user.
     */
    public static Task<Void> logOutAsync(@Nullable ParseUser currentUser) {
        // A task is returned even without a user, so callers can chain on the result either way.
        if (currentUser == null) {
            return Task.forResult(null);
        }
        return currentUser.logOutAsync(false);
    }

    /**
     * Logs out the current user, if there is one.
     */
    public static Task<Void> logOutAsync() {
        return ParseUser.getCurrentUserAsync()
                        .onSuccessTask(new Continuation<ParseUser, Task<Void>>() {
                            @Override
                            public Task<Void> then(Task<ParseUser> task) throws Exception {
                                // Logs out whichever user the lookup produced, including none.
                                return logOutAsync(task.getResult());
                            }
                        });
    }
}
