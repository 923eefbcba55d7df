/*
 * Defines the error types sent to the error callback. EveClient wraps failures in
 * UnknownException, FailedClientCreationException or VotingException, keeping the original cause.
 */
package de.renmezo.eve_core

/**
 * Top level sealed exception class extended by the exceptions below.
 */
sealed class EveException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    class UnknownException(cause: Throwable) : EveException("Unknown exception", cause)

    class FailedClientCreationException(cause: Throwable) : EveException("Unable to create VotingClient", cause)

    class VotingException(cause: Throwable) : EveException("Unable to send Vote", cause)

    class InvalidVotingConfigException(message: String) : EveException(message)

}
