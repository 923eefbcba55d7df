/*
 * Declares an interface holding a nested Component interface and a Module object.
 */
package io.wondrous.sns.nextguest.settings

import sns.experimental.SnsFutureInternal

@SnsFutureInternal
interface NextGuestSettings {

    interface Component

    object Module
}
