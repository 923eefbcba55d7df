/*
 * Declares an empty internal class with no members or behavior.
 */
package com.meetme.utils.rxjava

internal class RxViewUtils__RxViewUtilsKt
