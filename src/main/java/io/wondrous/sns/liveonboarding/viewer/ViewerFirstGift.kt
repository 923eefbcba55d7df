/*
 * Groups an empty Component interface and an empty Dagger module object.
 */
package io.wondrous.sns.liveonboarding.viewer

import dagger.Module

interface ViewerFirstGift {
    interface Component

    @Module
    object ViewerFirstGiftModule
}
