/*
 * Marker interface for inbox request settings; it declares no members.
 */
package io.wondrous.sns.data.config

interface InboxRequestConfig
