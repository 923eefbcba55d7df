/*
 * An error always typed CONTENT_YOUTH_PROTECTED that also carries an optional age.
 */
package de.renmezo.oasisplayer.error

class YouthProtectionError(
    @JvmField val age: Int?,
    code: String?,
    message: String?
) : OasisError(OasisErrorType.CONTENT_YOUTH_PROTECTED, code, message)
