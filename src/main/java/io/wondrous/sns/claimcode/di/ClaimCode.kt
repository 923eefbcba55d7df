/*
 * Declares an empty Dagger subcomponent and module for the claim-code feature.
 */
package io.wondrous.sns.claimcode.di

import dagger.Subcomponent

interface ClaimCode {

    @Subcomponent(modules = [
    ])
    interface Component

    @dagger.Module
    object Module

}
