package com.parse;

import androidx.annotation.RestrictTo;

import c4.m_2;

import provider.CompletableProvider;

/**
 * This is the hoist class for package-private classes and methods.
 */
@RestrictTo
public class Hoist {

    public static <T> T wait(m_2<T> task) throws ParseException {
        return ParseTaskUtils.wait(task);
    }

    @Deprecated
    public static m_2<ParseUser> getCurrentUserAsync() {
        return ParseUser.getCurrentUserAsync();
    }

    public static <T extends ParseObject> m_2<T> fetchFromLocalDatastoreAsync(
        CompletableProvider repeatDelegate,
        ParseObject object
    ) {
        // Block until the provided completable finishes, then fetch from the local datastore
        return m_2.a(() -> {
                      // blockingAwait blocks the thread running this callable until the provided
                      // completable finishes, and rethrows its error there. Only after that does
                      // the local datastore fetch get chained.
                      repeatDelegate.get().blockingAwait();
                      return null;
                  }, m_2.g)
                  .p(task -> object.fetchFromLocalDatastoreAsync());
    }
}
