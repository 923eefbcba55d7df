package io.wondrous.sns.api.parse.util

import c4.m_2

/**
 * Typed as Void, so the only value this can ever hold is null.
 */
private val forResultVoid = m_2.g<Void>(null)
