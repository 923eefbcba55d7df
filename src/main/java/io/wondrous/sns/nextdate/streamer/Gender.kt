package io.wondrous.sns.nextdate.streamer

/** The genders a streamer's next date filter offers; stored by [name]. */
enum class Gender {
    MALE,
    FEMALE,
    BOTH
}
