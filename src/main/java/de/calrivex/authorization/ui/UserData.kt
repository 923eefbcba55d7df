/*
 * Holds the user's authorization, profile-setup and loading flags as one immutable value.
 */
package de.calrivex.authorization.ui

data class UserData(val isAuthorized: Boolean, val showProfileSetup: Boolean, val isLoading: Boolean)
