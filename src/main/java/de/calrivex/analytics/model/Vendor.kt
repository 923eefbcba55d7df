/*
 * Wraps a consent manager library vendor as an analytics model value.
 */
package de.calrivex.analytics.model

import de.renmezo.cmp.library.model.CMPVendor

data class Vendor(val cmpVendor: CMPVendor)
