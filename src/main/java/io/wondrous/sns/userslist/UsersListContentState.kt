package io.wondrous.sns.userslist

/** What a users list shows. */
enum class UsersListContentState {
    LOADING,
    NO_LOADING,
    CONTENT,
    EMPTY_DATA,
    EMPTY_SEARCH_DATA,
    ERROR,
    ERROR_NO_INTERNET
}
