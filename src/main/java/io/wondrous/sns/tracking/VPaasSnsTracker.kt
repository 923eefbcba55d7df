package io.wondrous.sns.tracking

/**
 * The tracker of a VPaas host that hands the library none: the host records its analytics itself,
 * so the library's events and errors are not sent anywhere else.
 */
class VPaasSnsTracker : SnsTracker()
