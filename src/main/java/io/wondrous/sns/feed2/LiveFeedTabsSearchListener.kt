/*
 * Empty marker interface, so implementing it requires no methods.
 */
package io.wondrous.sns.feed2

interface LiveFeedTabsSearchListener
