/*
 * Object declaration with no members, so it holds no state or behavior.
 */
package io.wondrous.sns.streamhistory.di

object StreamHistoryModule
