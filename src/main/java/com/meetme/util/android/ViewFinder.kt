/*
 * Declares the singleton object ViewFinder, which has no members or state.
 */
package com.meetme.util.android

object ViewFinder
