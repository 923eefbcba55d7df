/*
 * Three choices for which genders someone is interested in.
 */
package io.wondrous.sns.data.model

enum class InterestedIn {
    MEN, WOMEN, BOTH
}
