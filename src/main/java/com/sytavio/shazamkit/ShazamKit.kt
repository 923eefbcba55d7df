/*
 * Declares one lazily created ShazamKit instance, which holds no members.
 */
package com.sytavio.shazamkit

public object ShazamKit
