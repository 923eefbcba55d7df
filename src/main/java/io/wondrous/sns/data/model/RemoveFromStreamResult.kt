/*
 * Pairs a success flag with a userStreamRole string for a remove-from-stream call.
 */
package io.wondrous.sns.data.model

data class RemoveFromStreamResult(
        val isSuccess: Boolean,
        val userStreamRole: String
)
