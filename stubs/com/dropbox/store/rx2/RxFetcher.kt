package com.dropbox.store.rx2

// Stand-in for the RxJava 2 fetcher of the Store library's rx2 module, whose release for the
// Store 4.0.5 in the build no registry here serves: a fetcher of one Single per key.

import com.dropbox.android.external.store4.Fetcher
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

/** A fetcher that subscribes to [singleFactory]'s Single for each key and answers its value. */
fun <Key : Any, Output : Any> Fetcher.Companion.ofSingle(singleFactory: (key: Key) -> Single<Output>): Fetcher<Key, Output> =
    of { key -> singleFactory(key).await() }
