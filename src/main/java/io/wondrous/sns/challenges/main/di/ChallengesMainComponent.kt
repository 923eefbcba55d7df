/*
 * A component interface that holds only an empty nested Module object.
 */
package io.wondrous.sns.challenges.main.di

interface ChallengesMainComponent {
    object Module
}
