/*
 * Runtime exception that pairs a UserSettingsError with the throwable that caused it.
 */
package de.calrivex.user.domain.exceptions

import de.calrivex.user.domain.model.UserSettingsError

class SavingUserException(val error: UserSettingsError, throwable: Throwable) : RuntimeException(throwable)
