/*
 * Describes the state of a network load: one of four statuses plus an optional error. The
 * constructor is private, so callers use the three shared instances or failed(). Only failed()
 * attaches an error; the shared instances carry null.
 */
package io.wondrous.sns

class NetworkState private constructor(val status: Status, val error: Throwable? = null) {

    enum class Status {
        LOADING,
        SUCCESS,
        FAILED,
        CANCELED
    }

    companion object {

        val LOADING_STATE = NetworkState(Status.LOADING)
        val SUCCESS_STATE = NetworkState(Status.SUCCESS)
        val CANCELED_STATE = NetworkState(Status.CANCELED)

        fun failed(throwable: Throwable): NetworkState {
            return NetworkState(Status.FAILED, throwable)
        }
    }
}
