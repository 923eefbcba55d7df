/*
 * Declares an interface holding only an empty abstract Builder and an empty companion object.
 */
package io.wondrous.sns.push.tmg.di

interface TmgPushDataComponent {

    abstract class Builder

    companion object
}
