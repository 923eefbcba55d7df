/*
 * Describes viewability data for one ad, identified by its index within a roll, and the errors
 * raised when building it from a bridge payload.
 */
package de.renmezo.oasisplayer.ad

import de.renmezo.oasisjsbridge.PayloadObject
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorMessage
import de.renmezo.oasisplayer.error.OasisErrorType

data class AdViewabilityInfo(
    val id: String,
    val adIndex: Int,
    val adRollType: AdRollType,
    val adVerifications: List<AdVerification>,
    val errorMessage: String?,
) {
    /**
     * Sealed with a protected constructor, so only nested subtypes exist; each reports
     * AD_VIEWABILITY_ERROR with its own message.
     */
    sealed class Error : OasisError {
        protected constructor(message: OasisErrorMessage) : super(OasisErrorType.AD_VIEWABILITY_ERROR, message)

        /**
         * Keeps the offending element name and the received payload object.
         */
        data class JsonPayloadError(
            val elementName: String,
            val payloadObject: PayloadObject
        ) : Error(OasisErrorMessage.InvalidPayload(elementName))
    }

    internal companion object
}
