/*
 * Gives callers a TmgConfigService through a single accessor method.
 */
package com.selvetor.config

interface TmgConfigLibrary {
    fun configService(): TmgConfigService
}
