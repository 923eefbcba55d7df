/*
 * Declares an empty abstract module whose only member is a companion object.
 */
package com.selvetor.config.di

abstract class TmgConfigModule {

	companion object
}
