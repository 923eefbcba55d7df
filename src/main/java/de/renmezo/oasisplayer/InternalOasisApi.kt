/*
 * Declares an opt-in marker; calling annotated API without opting in fails compilation as an
 * error.
 */
package de.renmezo.oasisplayer

@RequiresOptIn(
    message = "This is internal API for the Oasis library, please don't rely on it.",
    level = RequiresOptIn.Level.ERROR
)
@Retention(AnnotationRetention.RUNTIME)
annotation class InternalOasisApi
