package com.meetme.utils.rxjava

import functions.ErrorHandler

internal object ToUnit : ErrorHandler<Any, Unit> {
    /**
     * Any input maps to Unit; the block body implicitly returns Unit.
     */
    override fun apply(it: Any) {

    }
}
