package io.wondrous.sns.blockedusers.di

/**
 * Interface with no members, so it declares no injection targets and exposes no provided types.
 */
interface BlockedUsersComponent
