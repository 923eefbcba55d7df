/*
 * Contract for objects that create, expose and close a Koin scope.
 */
package de.calrivex.core.utils

import org.koin.core.scope.Scope

interface ScopeHolder {
    fun getScope(): Scope

    fun createScope()

    fun closeScope()
}
