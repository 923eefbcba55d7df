// Stand-in for ShazamKit's catalog preparation (the SDK is not served): builds the searcher over
// the loaded reference signatures and marks the catalog as in use.
package com.sytavio.shazamkit.internal.catalog.custom

import kotlinx.coroutines.CoroutineScope

public class PrepareCatalogAction(private val catalog: InMemoryCustomCatalog) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        catalog.searcher?.close()
        catalog.searcher = catalog.provideSigXSearcherWrapper(catalog.customCatalogContents.signatures.toTypedArray())
        catalog.inUse.set(true)
    }
}
