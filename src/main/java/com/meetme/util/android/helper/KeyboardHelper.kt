/*
 * Declares the class KeyboardHelper, which has no members or state.
 */
package com.meetme.util.android.helper

class KeyboardHelper
