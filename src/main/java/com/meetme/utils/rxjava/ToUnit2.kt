package com.meetme.utils.rxjava

import functions.ErrorHandler

internal object ToUnit2 : ErrorHandler<Any, Unit> {
    /**
     * Same mapping as ToUnit, written as an expression body.
     */
    override fun apply(it: Any) = Unit
}
