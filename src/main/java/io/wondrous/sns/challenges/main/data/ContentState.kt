/*
 * The states of the challenges content: data, empty data, error, or no connection.
 */
package io.wondrous.sns.challenges.main.data

enum class ContentState {
    CONTENT,
    EMPTY_DATA,
    ERROR,
    ERROR_NO_CONNECTION
}
