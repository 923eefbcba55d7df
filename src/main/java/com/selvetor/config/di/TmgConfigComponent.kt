package com.selvetor.config.di

import com.selvetor.config.TmgConfigLibrary

/**
 * Exposes TmgConfigLibrary, and declares only an empty Builder and companion object.
 */
abstract class TmgConfigComponent : TmgConfigLibrary {
	interface Builder

	companion object
}
