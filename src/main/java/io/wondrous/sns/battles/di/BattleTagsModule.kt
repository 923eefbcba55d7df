/*
 * Empty singleton object in the battles dependency-injection package; it declares no members.
 */
package io.wondrous.sns.battles.di

internal object BattleTagsModule
