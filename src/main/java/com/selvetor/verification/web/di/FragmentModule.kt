/*
 * An internal object with no members, visible only within its Kotlin module.
 */
package com.selvetor.verification.web.di

internal object FragmentModule
