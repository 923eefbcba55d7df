/*
 * Lists education levels, with NOT_SPECIFIED for profiles that give none.
 */
package io.wondrous.sns.data.model

enum class Education {
    HIGH_SCHOOL,
    SOME_COLLEGE,
    ASSOCIATE_DEGREE,
    BACHELOR_DEGREE,
    MASTER_DEGREE,
    DOCTORATE_DEGREE,
    NOT_SPECIFIED
}
