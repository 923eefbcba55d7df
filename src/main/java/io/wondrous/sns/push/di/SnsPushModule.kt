/*
 * Empty singleton object that declares no members and holds no state.
 */
package io.wondrous.sns.push.di

object SnsPushModule
