/*
 * Gson model carrying one optional uri string read from the JSON key "uri".
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class Signature(@field:SerializedName("uri") val uri: String?)
