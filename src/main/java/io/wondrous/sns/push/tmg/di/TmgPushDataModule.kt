/*
 * Declares an abstract module class with no members.
 */
package io.wondrous.sns.push.tmg.di

abstract class TmgPushDataModule
