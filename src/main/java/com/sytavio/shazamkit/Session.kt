/*
 * Sealed marker type with no members; implementations must share this package.
 */
package com.sytavio.shazamkit

public sealed interface Session
