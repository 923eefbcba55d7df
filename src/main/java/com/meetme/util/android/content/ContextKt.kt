/*
 * Declares the class ContextKt, which has no members or state.
 */
package com.meetme.util.android.content

class ContextKt
