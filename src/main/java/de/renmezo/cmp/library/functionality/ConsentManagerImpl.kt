/*
 * Implements ConsentManager by showing a CMPDialogFragment for the dialog entry points and by
 * reading consent data from the app's default SharedPreferences for the queries. Stored values are
 * JSON strings under fixed keys, parsed with Gson on every call with no caching. Missing or
 * malformed entries become an empty collection or null, and the single-vendor lookups inherit that
 * behaviour through getAllConsents and getAllVendors.
 */
package de.renmezo.cmp.library.functionality

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.renmezo.cmp.library.ConsentManager
import de.renmezo.cmp.library.model.CMPVendor
import de.renmezo.cmp.library.model.TCFModel
import de.renmezo.cmp.library.ui.CMPDialogFragment
import de.renmezo.cmp.library.ui.OnCMPResultListener

class ConsentManagerImpl : ConsentManager {

    override fun startCMPDialog(bundleCMPPage: String, controllerId: String?, activity: AppCompatActivity, step: ConsentManager.Step, onCmpResultListener: OnCMPResultListener, backDropHidden: Boolean, withTimeout: Long) {
        // Opens a windowed dialog with vendor refreshing off. The listener is attached before
        // show, and the class name is the fragment tag for every dialog opened here.
        val dialog = CMPDialogFragment.newInstance(step, bundleCMPPage, controllerId, false, backDropHidden, false, withTimeout)
        dialog.setOnCMPResultListener(onCmpResultListener)
        dialog.show(activity.supportFragmentManager, CMPDialogFragment::class.java.toString())
    }

    override fun startCMPDialogFullscreen(bundleCMPPage: String, controllerId: String?, activity: AppCompatActivity, step: ConsentManager.Step, onCmpResultListener: OnCMPResultListener, backDropHidden: Boolean) {
        // This variant always uses fullscreen, no vendor refresh and a timeout of 0.
        val dialog = CMPDialogFragment.newInstance(step, bundleCMPPage, controllerId, true, backDropHidden, false, 0)
        dialog.setOnCMPResultListener(onCmpResultListener)
        dialog.show(activity.supportFragmentManager, CMPDialogFragment::class.java.toString())
    }

    override fun startDialogIfNeeded(bundleCMPPage: String, controllerId: String?, activity: AppCompatActivity, onCmpResultListener: OnCMPResultListener, backDropHidden: Boolean, alwaysUpdateVendors: Boolean, withTimeout: Long) {
        // StepShowAuto leaves it to the fragment whether anything appears, and only this entry
        // point forwards alwaysUpdateVendors.
        val dialog = CMPDialogFragment.newInstance(ConsentManager.Step.StepShowAuto, bundleCMPPage, controllerId, false, backDropHidden, alwaysUpdateVendors, withTimeout)
        dialog.setOnCMPResultListener(onCmpResultListener)
        dialog.show(activity.supportFragmentManager, CMPDialogFragment::class.java.toString())
    }

    override fun getConsentStatus(context: Context, vendorId: String): Boolean {
        val consents = getAllConsents(context)

        // An empty map, whether nothing is stored or parsing failed, counts as consent for every
        // vendor.
        if (consents.isEmpty()) return true

        // Once a map exists, ids that are absent or false give false: {"a": true} yields true for
        // "a" and false for "b".
        return consents.containsKey(vendorId) && consents.getValue(vendorId)
    }

    override fun getAllConsents(context: Context): Map<String, Boolean> {
        val result: HashMap<String, Boolean>
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        // A missing key and a null read both become "", which takes the empty-map branch.
        val sharedPrefString = sharedPref.getString("CMP_CONSENT_MAP", "") ?: ""
        if (sharedPrefString.isNotEmpty()) {
            result = try {
                val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
                // Gson yields null for input such as "null", hence the fallback, and any throw
                // also gives an empty map.
                Gson().fromJson<HashMap<String, Boolean>>(sharedPrefString, type) ?: HashMap()
            } catch (ex: Throwable) {
                HashMap()
            }
        } else {
            result = HashMap()
        }
        return result
    }

    override fun getAllVendors(context: Context): List<CMPVendor> {
        val result: List<CMPVendor>
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        val sharedPrefString = sharedPref.getString("CMP_VENDORS_LIST", "") ?: ""
        // Follows the same pattern as getAllConsents, so absent or malformed data gives an empty
        // list.
        if (sharedPrefString.isNotEmpty()) {
            result = try {
                val type = object : TypeToken<List<CMPVendor>>() {}.type
                Gson().fromJson<List<CMPVendor>>(sharedPrefString, type) ?: ArrayList()
            } catch (ex: Throwable) {
                ArrayList()
            }
        } else {
            result = ArrayList()
        }
        return result
    }

    override fun getControllerId(context: Context): String? {
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        // Gives "" when unset, which is also what deleteControllerId writes.
        return sharedPref.getString("PREF_CONTROLLER_ID", "")
    }

    override fun getSettingsId(context: Context): String? {
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        return sharedPref.getString("PREF_SETTINGS_ID", "")
    }

    override fun getTCFModel(context: Context): TCFModel.InAppTCData? {
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        val sharedPrefString = sharedPref.getString("TCFModel", "") ?: ""
        // Returns null when nothing is stored, when parsing throws, or when Gson returns null.
        if (sharedPrefString.isNotEmpty()) {
            return try {
                val type = object : TypeToken<TCFModel.InAppTCData>() {}.type
                Gson().fromJson<TCFModel.InAppTCData>(sharedPrefString, type)
            } catch (ex: Throwable) {
                null
            }
        }
        return null
    }

    override fun getVendor(context: Context, id: String): CMPVendor? {
        val list = getAllVendors(context)
        // The first vendor with a matching id wins, and later duplicates are ignored.
        for (vendor in list) {
            if (vendor.id == id) {
                return vendor
            }
        }
        return null
    }

    override fun getVendorStatus(context: Context, id: String): Boolean {
        val list = getAllVendors(context)
        for (vendor in list) {
            if (vendor.id == id) {
                // A listed vendor without a consent object counts as not consented.
                return vendor.consent?.status ?: false
            }
        }
        // A vendor absent from the list, including when the list is empty, counts as consented.
        return true
    }

    override fun deleteConsents(context: Context) {
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        // Stores "" instead of removing the key, which getAllConsents reads as empty, so
        // getConsentStatus then returns true for every vendor. apply() writes asynchronously.
        sharedPref.edit().putString("CMP_CONSENT_MAP", "").apply()
    }

    override fun deleteControllerId(context: Context) {
        val sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        sharedPref.edit().putString("PREF_CONTROLLER_ID", "").apply()
    }
}
