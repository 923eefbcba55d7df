/*
 * Nests an empty object and an empty interface; neither declares any members.
 */
package io.wondrous.sns.bouncers.di

class Bouncers {
    object BouncersModule

    interface Component
}
