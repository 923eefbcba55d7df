/*
 * Models the outcomes a consent check can report, with OpenUrl carrying the address to open.
 */
package de.calrivex.consentManagement.model

sealed class ConsentState {
    object CheckConsents : ConsentState()
    object AcceptedConsents : ConsentState()
    object ActionNotRequired : ConsentState()
    object ErrorCheckingConsents : ConsentState()
    object CanceledConsents : ConsentState()
    object WrongUrlProvided : ConsentState()
    /**
     * This is the only case that carries data, and it compares by url; the other cases are
     * singleton objects.
     */
    data class OpenUrl(val url: String) : ConsentState()
}
