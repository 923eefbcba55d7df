/*
 * Lists the two environments a ConfigurableData can select.
 */
package de.calrivex.configuration.domain.model

enum class Environment { STAGING, PROD }
