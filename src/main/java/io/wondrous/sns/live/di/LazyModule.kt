/*
 * An empty singleton object that declares no members of its own.
 */
package io.wondrous.sns.live.di

object LazyModule
