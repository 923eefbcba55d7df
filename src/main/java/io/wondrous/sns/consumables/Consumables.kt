/*
 * Declares a Dagger subcomponent for consumables, wired to an empty ConsumablesModule.
 */
package io.wondrous.sns.consumables

import dagger.Module
import dagger.Subcomponent

interface Consumables {

    @Subcomponent(
        modules = [
            Consumables.ConsumablesModule::class
        ]
    )
    interface Component

    @Module
    object ConsumablesModule
}
