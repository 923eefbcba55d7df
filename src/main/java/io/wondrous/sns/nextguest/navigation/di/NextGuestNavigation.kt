/*
 * Declares an interface holding a nested Component interface and a Module object.
 */
package io.wondrous.sns.nextguest.navigation.di

import sns.experimental.SnsFutureInternal

@SnsFutureInternal
interface NextGuestNavigation {

    interface Component

    object Module
}
