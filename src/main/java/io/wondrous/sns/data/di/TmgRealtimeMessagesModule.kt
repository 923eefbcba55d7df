/*
 * Abstract class whose only member is an empty companion object.
 */
package io.wondrous.sns.data.di

abstract class TmgRealtimeMessagesModule {

    companion object

}
