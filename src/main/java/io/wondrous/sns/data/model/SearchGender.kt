package io.wondrous.sns.data.model

/**
 * The gender a user searches for.
 */
enum class SearchGender {
    MALE,
    FEMALE
}

/**
 * The gender searched for, as a [Gender].
 */
fun SearchGender.toGender(): Gender = when (this) {
    SearchGender.MALE -> Gender.MALE
    SearchGender.FEMALE -> Gender.FEMALE
}
