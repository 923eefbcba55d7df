/*
 * Reads the purchase list from a Java-serialized file in the app's private storage, and returns an
 * empty list when the file is absent or cannot be read.
 */
package io.wondrous.sns.data.economy.purchases

import android.content.Context
import io.wondrous.sns.data.model.SnsPurchaseInfo
import java.io.ObjectInputStream

open class TmgLocalPurchasePersistenceLayerFileImpl(
    private val appContext: Context
): TmgLocalPurchaseInfoPersistenceLayer {

    override fun loadPurchaseInfos(): List<SnsPurchaseInfo> {
        // Checking fileList first lets a missing file fall through to the empty list without an
        // exception.
        if (appContext.fileList().contains("sns_purchase_infos")) {
            try {
                @Suppress("UNCHECKED_CAST")
                appContext.openFileInput("sns_purchase_infos").use {
                    ObjectInputStream(it).use {
                        return it.readObject() as List<SnsPurchaseInfo>
                    }
                }
            } catch (ex: Exception) {
                // Any read, deserialization or cast failure is only printed and then falls through
                // to the empty list.
                ex.printStackTrace()
            }
        }
        return emptyList()
    }
}
