package io.wondrous.sns.data.model

/**
 * How a user prefers to meet a date.
 */
enum class MeetPreference {
    MEET_IN_PERSON,
    VIRTUAL_DATE,
    SOCIAL_DISTANCING,
    OPEN_TO_DISCUSSION,
    NOT_CONCERNED
}
