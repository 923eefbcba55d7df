/*
 * Each operation returns the provider itself, so calls can be chained.
 */
package io.wondrous.sns.broadcast.service

interface StreamingServiceProvider {
    fun unbind(): StreamingServiceProvider
    fun bind(receiver: StreamingServiceReceiver): StreamingServiceProvider
    fun start(): StreamingServiceProvider
    fun stop(): StreamingServiceProvider
}
