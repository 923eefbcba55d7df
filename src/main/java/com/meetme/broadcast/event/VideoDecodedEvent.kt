package com.meetme.broadcast.event

/**
 * The first frame of the video from the remote user is received and decoded.
 *
 * @param uid User ID of the user whose video frame is received and decoded.
 * @param width Width (px) of the decoded video frame.
 * @param height Height (px) of the decoded video frame.
 * @param elapsed Time elapsed (ms) from the user calling [io.agora.rtc.RtcEngine.joinChannel] until this
 * event occurs.
 *
 * @see VideoStateChangedEvent
 */
@Deprecated(message = "Since Agora v2.9.0", replaceWith = ReplaceWith("VideoStateChangedEvent"))
data class VideoDecodedEvent(
        val uid: Int,
        val width: Int,
        val height: Int,
        val elapsed: Int
) : StreamingEvent
