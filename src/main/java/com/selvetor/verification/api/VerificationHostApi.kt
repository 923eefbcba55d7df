/*
 * Declares an empty internal interface with no members, visible only inside this module.
 */
package com.selvetor.verification.api

internal interface VerificationHostApi
