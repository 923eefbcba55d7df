package com.meetme.util.android

/**
 * Marker interface for fragments that respond to being reselected.
 */
interface OnFragmentReselectedListener
