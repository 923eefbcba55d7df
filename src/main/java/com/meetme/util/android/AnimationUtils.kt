package com.meetme.util.android

/**
 * Declares no members; instances carry no state or behaviour.
 */
class AnimationUtils
