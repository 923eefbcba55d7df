package io.wondrous.sns.bonus

/**
 * What a paged or loaded list shows: loading, nothing loading yet, its content, no data, a
 * general error or a connection error.
 */
enum class ContentState {
    LOADING,
    NO_LOADING,
    CONTENT,
    EMPTY_DATA,
    ERROR,
    ERROR_NO_CONNECTION
}
