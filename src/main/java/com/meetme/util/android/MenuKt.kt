/*
 * Declares the class MenuKt, which has no members or state.
 */
package com.meetme.util.android

class MenuKt
