/*
 * Annotation kept only in source, with an empty companion object.
 */
package io.wondrous.sns.data.challenges

@Retention(AnnotationRetention.SOURCE)
annotation class ChallengesScreenSource {
    companion object
}
