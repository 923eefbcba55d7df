package com.parse;

import androidx.annotation.RestrictTo;

import bolts.Task;

import io.reactivex.Completable;

import javax.inject.Provider;

/**
 * This is the hoist class for package-private classes and methods.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Hoist {

    public static <T> T wait(Task<T> task) throws ParseException {
        return ParseTaskUtils.wait(task);
    }

    @Deprecated
    public static Task<ParseUser> getCurrentUserAsync() {
        return ParseUser.getCurrentUserAsync();
    }

    public static <T extends ParseObject> Task<T> fetchFromLocalDatastoreAsync(
        Provider<Completable> repeatDelegate,
        ParseObject object
    ) {
        // Block until the provided completable finishes, then fetch from the local datastore
        return Task.call(() -> {
                      // blockingAwait blocks the thread running this callable until the provided
                      // completable finishes, and rethrows its error there. Only after that does
                      // the local datastore fetch get chained.
                      repeatDelegate.get().blockingAwait();
                      return null;
                  }, Task.BACKGROUND_EXECUTOR)
                  .onSuccessTask(task -> object.fetchFromLocalDatastoreAsync());
    }
}
