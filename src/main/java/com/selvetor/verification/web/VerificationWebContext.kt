/*
 * Lists three web contexts, each holding its lowercase string value.
 */
package com.selvetor.verification.web

enum class VerificationWebContext(val value: String) {
    FORCE("force"),
    BADGE("badge"),
    CLAIM("claim");

    companion object
}
