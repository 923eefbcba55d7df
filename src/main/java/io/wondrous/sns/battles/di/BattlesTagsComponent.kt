/*
 * Internal interface with no members, usable only within this Kotlin module.
 */
package io.wondrous.sns.battles.di

internal interface BattlesTagsComponent
