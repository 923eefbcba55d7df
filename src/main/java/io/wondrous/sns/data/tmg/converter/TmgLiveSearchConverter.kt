/*
 * Declares an internal class built from a TmgConverter constructor parameter that is not stored as
 * a property.
 */
package io.wondrous.sns.data.tmg.converter

internal class TmgLiveSearchConverter(tmgConverter: TmgConverter)
