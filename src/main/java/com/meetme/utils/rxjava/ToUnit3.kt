package com.meetme.utils.rxjava

import functions.ErrorHandler

internal object ToUnit3 : ErrorHandler<Any, Unit> {
    /**
     * Identical to ToUnit2; every input maps to Unit.
     */
    override fun apply(it: Any) = Unit
}
