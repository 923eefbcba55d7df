/*
 * Turns a JSON payload of in-app TCF consent data into typed Kotlin values, and lists the IABTCF_
 * storage keys that go with them. parseInAppTCData reads fields nested two levels down under
 * data.data. It collects each scalar and the nested vendor, purpose and publisher strings, then
 * packs them into an InAppTCData wrapped in an InAppTCDataEvent. The companion keeps no state, so
 * its calls need no particular order. IABTCFKeys maps each constant to its key string, and from
 * maps a key string back to its constant.
 */
package de.renmezo.cmp.library.model

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class TCFModel {
    companion object {
        /**
         * Also serves as the log tag below.
         */
        const val PREF_TCFMODEL = "TCFModel"
        private const val TAG = PREF_TCFMODEL

        private fun parsePublisherRestrictions(jsonObject: JSONObject?): List<String>? {
            // Publisher restrictions are not parsed yet; a placeholder entry is returned
            return arrayOf("TODO").toList()
        }

        /**
         * Returns null for a null payload, for a payload without a data object inside a data
         * object, or for JSON that fails to parse; otherwise it returns an event holding non-null
         * InAppTCData.
         */
        fun parseInAppTCData(payload: String?): InAppTCDataEvent? {
            if (payload == null) {
                Log.d(TAG, "InAppTCDataEvent payload is null. Returning")
                return null
            }

            // The JSONObject constructor throws JSONException on malformed text, and the catch
            // below turns that into null, so a bad payload never reaches the caller as an
            // exception.
            return try {
                val rootObject = JSONObject(payload)
                val innerDataObject = rootObject.optJSONObject("data")
                // Both levels use optJSONObject, so a missing or non-object data at either level
                // ends parsing with null instead of throwing; for example {"data":{}} returns
                // null.
                val innerInnerDataObject = innerDataObject?.optJSONObject("data") ?: return null

                // The opt getters return defaults instead of null when a key is absent, so these
                // scalar fields are never null even though InAppTCData allows null; a payload
                // without cmpId gives cmpId 0, and one without gdprApplies gives false.
                val cmpId = innerInnerDataObject.optLong("cmpId")
                val cmpVersion = innerInnerDataObject.optLong("cmpVersion")
                val gdprApplies = innerInnerDataObject.optBoolean("gdprApplies")
                val tcfPolicyVersion = innerInnerDataObject.optLong("tcfPolicyVersion")
                val eventStatus = innerInnerDataObject.optString("eventStatus")
                val cmpStatus = innerInnerDataObject.optString("cmpStatus")
                val tcString = innerInnerDataObject.optString("tcString")
                val isServiceSpecific = innerInnerDataObject.optBoolean("isServiceSpecific")
                val useNonStandardStacks = innerInnerDataObject.optBoolean("useNonStandardStacks")
                val purposeOneTreatment = innerInnerDataObject.optBoolean("purposeOneTreatment")
                val publisherCC = innerInnerDataObject.optString("publisherCC")
                // The sub-object is looked up again for each field; if vendor is absent, the ?.
                // call makes both vendor strings null, unlike the top-level strings.
                val vendorConsents = innerInnerDataObject.optJSONObject("vendor")?.optString("consents")
                val vendorLegitimateInterests = innerInnerDataObject.optJSONObject("vendor")?.optString("legitimateInterests")
                val purposeConsents = innerInnerDataObject.optJSONObject("purpose")?.optString("consents")
                val purposeLegitimateInterests = innerInnerDataObject.optJSONObject("purpose")?.optString("legitimateInterests")
                val specialFeatureOptins = innerInnerDataObject.optString("specialFeatureOptins")
                val publisherConsent = innerInnerDataObject.optJSONObject("publisher")?.optString("consents")
                val publisherLegitimateInterests = innerInnerDataObject.optJSONObject("publisher")?.optString("legitimateInterests")
                // Two ?. calls deep, so the value is null when either publisher or its
                // customPurposes object is absent.
                val publisherCustomPurposesConsents = innerInnerDataObject.optJSONObject("publisher")?.optJSONObject("customPurposes")?.optString("consents")
                val publisherCustomPurposesLegitimateInterests = innerInnerDataObject.optJSONObject("publisher")?.optJSONObject("customPurposes")?.optString("legitimateInterests")
                val publisherRestrictions = parsePublisherRestrictions(innerInnerDataObject.optJSONObject("publisherRestrictions"))

                // Arguments are positional, so their order must match the InAppTCData constructor
                // exactly; swapping two String or Boolean values would still compile and would mix
                // up fields.
                val inAppTCData = InAppTCData(
                    cmpId,
                    cmpVersion,
                    gdprApplies,
                    tcfPolicyVersion,
                    eventStatus,
                    cmpStatus,
                    tcString,
                    isServiceSpecific,
                    useNonStandardStacks,
                    purposeOneTreatment,
                    publisherCC,

                    vendorConsents,
                    vendorLegitimateInterests,
                    purposeConsents,
                    purposeLegitimateInterests,
                    specialFeatureOptins,
                    publisherRestrictions,
                    publisherConsent,
                    publisherLegitimateInterests,
                    publisherCustomPurposesConsents,
                    publisherCustomPurposesLegitimateInterests
                )

                InAppTCDataEvent(inAppTCData)
            } catch (e: JSONException) {
                Log.d(TAG, "CMPModel.InAppTCDataEvent JsonException : $e")
                null
            }
        }
    }

    /**
     * Each constant carries the full IABTCF_ prefixed key string for that consent value.
     */
    enum class IABTCFKeys(val key: String) {
        CmpSdkId("IABTCF_CmpSdkID"),
        CmpSdkVersion("IABTCF_CmpSdkVersion"),
        PolicyVersion("IABTCF_PolicyVersion"),
        GDPRApplies("IABTCF_gdprApplies"),
        PublisherCC("IABTCF_PublisherCC"),

        PurposeOneTreatment("IABTCF_PurposeOneTreatment"),
        UseNonStandardStacks("IABTCF_UseNonStandardStacks"),
        TCString("IABTCF_TCString"),

        VendorConsents("IABTCF_VendorConsents"),
        VendorLegitimateInterests("IABTCF_VendorLegitimateInterests"),
        PurposeConsents("IABTCF_PurposeConsents"),
        PurposeLegitimateInterests("IABTCF_PurposeLegitimateInterests"),

        SpecialFeaturesOptIns("IABTCF_SpecialFeaturesOptIns"),
        PublisherRestrictions("IABTCF_PublisherRestrictions"),
        PublisherConsent("IABTCF_PublisherConsent"),
        PublisherLegitimateInterests("IABTCF_PublisherLegitimateInterests"),

        PublisherCustomPurposesConsents("IABTCF_PublisherCustomPurposesConsents"),
        PublisherCustomPurposesLegitimateInterests("IABTCF_PublisherCustomPurposesLegitimateInterests");

        companion object {
            const val suffix = "IABTCF_"

            /**
             * Linear search that compares against the key string, not the constant name:
             * from("IABTCF_TCString") returns TCString, while from("TCString") or any unknown key
             * returns null.
             */
            fun from(value: String): IABTCFKeys? {
                for (item in values()) {
                    if (item.key == value) {
                        return item
                    }
                }

                return null
            }
        }
    }

    /**
     * parseInAppTCData always fills this wrapper, though the type permits null.
     */
    data class InAppTCDataEvent(
        val inAppTCData: InAppTCData?,
    )

    /**
     * All fields are nullable, but after parsing only the vendor, purpose and publisher sub-object
     * values can be null, while publisherRestrictions comes from parsePublisherRestrictions.
     */
    data class InAppTCData(
        val cmpId: Long?,
        val cmpVersion: Long?,
        val gdprApplies: Boolean?,
        val tcfPolicyVersion: Long?,
        val eventStatus: String?,
        val cmpStatus: String?,

        val tcString: String?,
        val isServiceSpecific: Boolean?,
        val useNonStandardStacks: Boolean?,
        val purposeOneTreatment: Boolean?,
        val publisherCC: String?,

        val vendorConsents: String?,
        val vendorLegitimateInterests: String?,
        val purposeConsents: String?,
        val purposeLegitimateInterests: String?,

        val specialFeatureOptins: String?,
        val publisherRestrictions: List<String>?,
        val publisherConsent: String?,
        val publisherLegitimateInterests: String?,

        val publisherCustomPurposesConsents: String?,
        val publisherCustomPurposesLegitimateInterests: String?
    )

}
