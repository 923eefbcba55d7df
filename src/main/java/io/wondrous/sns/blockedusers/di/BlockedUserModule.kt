package io.wondrous.sns.blockedusers.di

/**
 * Empty internal object with no members, so it provides no bindings and holds no state.
 */
internal object BlockedUserModule
