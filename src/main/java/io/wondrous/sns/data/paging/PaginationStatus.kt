package io.wondrous.sns.data.paging

/**
 * Lets the UI know wether any pages have been or are currently loading in the repository.
 */
sealed class PaginationStatus {

    /**
     * NotEmpty and Empty are singletons, so match them with `is` or compare by identity.
     */
    object NotEmpty : PaginationStatus()

    object Empty : PaginationStatus()

    object Loading : PaginationStatus()

    /**
     * Sent when there is an error
     */
    data class Error(val throwable: Throwable) : PaginationStatus()

}
