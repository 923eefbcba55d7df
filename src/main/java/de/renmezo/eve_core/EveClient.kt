package de.renmezo.eve_core

import timber.log.Timber

/**
 * Only logs the error at debug level; nothing is rethrown or reported further.
 */
val DEFAULT_ERROR_CALLBACK: (EveException) -> Unit = { error ->
    Timber.d(error, "Error received")
}
