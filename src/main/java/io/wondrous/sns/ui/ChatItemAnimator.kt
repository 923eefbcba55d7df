package io.wondrous.sns.ui

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The chat list's item animator; the list switches its add and move durations with the message
 * rate.
 */
class ChatItemAnimator : DefaultItemAnimator()
