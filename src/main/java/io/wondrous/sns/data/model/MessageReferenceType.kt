package io.wondrous.sns.data.model

/**
 * What caused a levels or guest realtime change; messages default to UNKNOWN.
 */
enum class MessageReferenceType {
    UNKNOWN
}
