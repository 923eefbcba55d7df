/*
 * Keeps consent and vendor lists parsed from JSON payloads with Gson and writes them as JSON
 * strings into the app's default SharedPreferences file. setConsents and setVendors fill the
 * in-memory lists that the confirm and save calls read, so with nothing set an empty map or list
 * is written. Confirm variants mark every entry as accepted before saving, while save variants
 * keep each entry's own status. The other parse methods turn payloads into a controller id,
 * settings or a URL, and dismissDialog signals observers through dismissedEvent.
 */
package de.renmezo.cmp.library

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import android.preference.PreferenceManager

import com.google.gson.Gson

import de.renmezo.cmp.library.model.CMPConsent
import de.renmezo.cmp.library.model.CMPConsentControllerIdResponse
import de.renmezo.cmp.library.model.CMPConsentResponse
import de.renmezo.cmp.library.model.CMPConsentUrlResponse
import de.renmezo.cmp.library.model.CMPSettings
import de.renmezo.cmp.library.model.CMPVendor
import de.renmezo.cmp.library.model.CMPVendorResponse

class ConsentViewModel : ViewModel() {

    // =============================================================================================
    // Consents
    // =============================================================================================

    private val consents: MutableList<CMPConsent> = mutableListOf()
    /**
     * Uses postValue, so it may be set from any thread, and observers receive true on the main
     * thread.
     */
    val dismissedEvent: MutableLiveData<Boolean> = MutableLiveData()

    fun confirmConsents(context: Context) {
        saveConsent(context, getConsentMapOnSave(true))
    }

    fun dismissDialog() {
        dismissedEvent.postValue(true)
    }

    fun setConsents(payload: String) {
        val consentsResponse = Gson().fromJson(payload, CMPConsentResponse::class.java)
        consentsResponse.consentContainer?.let { container ->
            container.data?.let {
                // The list is replaced only when both the container and its data are non-null;
                // otherwise earlier consents stay in place.
                consents.clear()
                consents.addAll(it)
            }
        }
    }

    fun saveConsents(context: Context) {
        saveConsent(context, getConsentMapOnSave(false))
    }

    private fun saveConsent(context: Context, consentsMap: HashMap<String, Boolean>) {
        // If serialization throws, an empty string is stored instead, overwriting any earlier map.
        var json: String?
        try {
            json = Gson().toJson(consentsMap) ?: ""
        } catch (t: Throwable) {
            json = ""
        }
        // Stored under CMP_CONSENT_MAP; apply writes to disk asynchronously.
        context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context),
            Context.MODE_PRIVATE
        ).edit().putString("CMP_CONSENT_MAP", json)
            .apply()
    }

    private fun getConsentMapOnSave(saveAll: Boolean): HashMap<String, Boolean> {
        val consentsMap = hashMapOf<String, Boolean>()
        for (consent in consents) {
            // Consents with a null or empty id are skipped, and for a repeated id the later entry
            // wins. Example: ids a (status true) and b (null status) with saveAll false give
            // {a=true, b=false}.
            val id = consent.consentId ?: continue
            if (id.isNotEmpty()) {
                consentsMap[id] = if (saveAll) {
                    true
                } else {
                    // A missing status or missing value counts as not consented.
                    consent.consentStatus?.value ?: false
                }
            }
        }
        return consentsMap
    }


    // =============================================================================================
    // Vendors
    // =============================================================================================

    private val vendors: MutableList<CMPVendor> = mutableListOf()

    fun parseControllerId(payload: String): String {
        val controllerIdResponse = Gson().fromJson(payload, CMPConsentControllerIdResponse::class.java)
        var controllerId = ""
        // Returns an empty string when data or its received field is null.
        controllerIdResponse.data?.let {
            controllerId = it.received ?: ""
        }

        return controllerId
    }

    fun parseSettings(payload: String): CMPSettings {
        return Gson().fromJson(payload, CMPSettings::class.java)
    }

    fun parseUrl(payload: String): String {
        val urlResponse = Gson().fromJson(payload, CMPConsentUrlResponse::class.java)
        var url = ""
        // Returns an empty string when the container or its url is null.
        urlResponse.consentContainer?.let {
            url = it.url ?: ""
        }

        return url
    }

    fun confirmVendors(context: Context) {
        for (vendor in vendors) {
            // Vendors without a consent object are left unchanged but are still saved.
            vendor.consent?.let {
                it.status = true
            }
        }
        saveVendorsToDevice(context)
    }

    fun saveVendors(context: Context) {
       saveVendorsToDevice(context)
    }

    private fun saveVendorsToDevice(context: Context) {
        var json: String?
        try {
            json = Gson().toJson(vendors) ?: ""
        } catch (t: Throwable) {
            json = ""
        }
        // Stored under CMP_VENDORS_LIST; commit writes synchronously, unlike the apply used for
        // the consent map.
        context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context),
            Context.MODE_PRIVATE
        ).edit().putString("CMP_VENDORS_LIST", json).commit()
    }

    fun setVendors(payload: String) {
        val vendorResponse = Gson().fromJson(payload, CMPVendorResponse::class.java)
        vendorResponse.vendorsContainer?.let { container ->
            container.data?.let {
                // As with consents, the vendor list is replaced only when both the container and
                // its data are non-null.
                vendors.clear()
                vendors.addAll(it)
            }
        }
    }
}
