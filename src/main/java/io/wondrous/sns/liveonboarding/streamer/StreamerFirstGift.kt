/*
 * Declares the StreamerFirstGift interface, which has no members.
 */
package io.wondrous.sns.liveonboarding.streamer

interface StreamerFirstGift {

}
