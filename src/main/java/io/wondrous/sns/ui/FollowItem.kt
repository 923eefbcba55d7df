package io.wondrous.sns.ui

/** The following list's name for a [UserItem]. */
typealias FollowItem = UserItem
