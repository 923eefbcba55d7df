/*
 * Wraps a geocoder Address so suggestion lists compare items by that address and show its first
 * address line as the item's text.
 */
package sns.places.geocoder

import android.location.Address

internal class GeoResultItem(val address: Address) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoResultItem) return false

        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        return address.hashCode()
    }

    override fun toString(): String {
        return address.getAddressLine(0)
    }


}
