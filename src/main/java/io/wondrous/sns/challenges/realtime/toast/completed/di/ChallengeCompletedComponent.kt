/*
 * Declares an empty component interface with a nested Module object.
 */
package io.wondrous.sns.challenges.realtime.toast.completed.di

interface ChallengeCompletedComponent {

    object Module
}
