/*
 * Enumerates the kinds of additional content; FAQ is the only one.
 */
package de.calrivex.uibuilder.domain.model

enum class ContentType { FAQ }
