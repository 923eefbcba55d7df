/*
 * Sealed set of library failures, so a when over MiraException is exhaustive; subclasses differ
 * only in how message and cause are passed.
 */
package de.renmezo.mira_core

sealed class MiraException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    class UnknownException(cause: Throwable) : MiraException("Unknown exception", cause)

    class SessionInitializationFailedException(message: String, cause: Throwable?) : MiraException(message, cause)

    class GeneralException(message: String?) : MiraException(message, null)

    class MiraNotInitializedException(message: String? = "Mira is not initialized. Call setup() before using it.") : MiraException(message, null)
}
