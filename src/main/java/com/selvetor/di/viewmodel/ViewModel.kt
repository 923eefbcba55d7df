/*
 * Declares a ViewModel annotation that is kept at runtime. It can be placed on fields, parameters,
 * functions and property accessors.
 */
package com.selvetor.di.viewmodel

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.*

@Target(
	FIELD,
	VALUE_PARAMETER,
	FUNCTION,
	PROPERTY_GETTER,
	PROPERTY_SETTER
)
@Retention(RUNTIME)
annotation class ViewModel
