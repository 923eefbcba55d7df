package io.wondrous.sns.battles.di

/**
 * Component for Battles start screen
 */
internal interface BattlesStartComponent
