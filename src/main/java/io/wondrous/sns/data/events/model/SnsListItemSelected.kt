/*
 * Event payload for selecting an item in a list: the list name, the item name, an optional action
 * and an optional position.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, so two instances with equal fields are still not equal.
 */
class SnsListItemSelected(
    @SerializedName("item_list_name")
    private val itemListName: String,
    @SerializedName("item_action")
    private val itemAction: String?,
    @SerializedName("item_name")
    private val itemName: String,
    @SerializedName("item_position")
    private val itemPosition: Int?
) : TmgEventBody(listItemSelectedSchema) {

    companion object {
        @Deprecated("Deprecated event schema")
        @JvmField
        val listItemSelectedSchema =
            TmgEventSchema("s_tmg_select_item", 1)
    }
}
