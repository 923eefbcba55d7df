package com.sytavio.shazamkit

/**
 * This class represents a range of doubles where the lower bound of the range is
 * included and the upper bound is excluded. [lowerBound, upperBound)
 * @param lowerBound The lower bound of this half-closed range.
 * @param upperBound The upper bound of this half-closed range.
 */
public data class HalfClosedDoubleRange(
    val lowerBound: Double,
    val upperBound: Double
)
