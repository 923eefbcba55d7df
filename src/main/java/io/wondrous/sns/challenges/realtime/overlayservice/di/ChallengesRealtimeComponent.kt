/*
 * Declares an internal component interface holding only an empty nested Module object.
 */
package io.wondrous.sns.challenges.realtime.overlayservice.di

internal interface ChallengesRealtimeComponent {

    object Module
}
