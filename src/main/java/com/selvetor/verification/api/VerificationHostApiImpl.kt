/*
 * Implements the empty host interface with an internal class that adds no members.
 */
package com.selvetor.verification.api

internal class VerificationHostApiImpl : VerificationHostApi
