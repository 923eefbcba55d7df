/*
 * Outcome of a metadata lookup: Success holds the client; Error holds a message and an optional
 * cause.
 */
package de.renmezo.eve_core

import de.renmezo.eve_core.metadata.MetadataClient

sealed class MetadataClientResult {

    data class Success(val client: MetadataClient): MetadataClientResult()

    data class Error(val message: String, val cause: Exception? = null): MetadataClientResult()
}
