/*
 * Gson-serialized body recording a feed tab selection, where the previous tab is optional.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * newTab is serialized under selected_tab, a key that does not match its property name.
 */
class SnsEventFeedTabClicked(
    @SerializedName("previous_tab") private val previousTab: String?,
    @SerializedName("selected_tab") private val newTab: String
) : TmgEventBody(schema) {

    companion object {
        @Deprecated("")
        val schema = TmgEventSchema("s_mobile_tmglive_ui_tab_selected", 2)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsEventFeedTabClicked) return false

        if (previousTab != other.previousTab) return false
        if (newTab != other.newTab) return false

        return true
    }

    override fun hashCode(): Int {
        // A null previousTab hashes as 0, consistent with equals treating two nulls as equal.
        var result = previousTab?.hashCode() ?: 0
        result = 31 * result + newTab.hashCode()
        return result
    }

    override fun toString(): String {
        return "SnsEventFeedTabClicked(previousTab=$previousTab, newTab=$newTab)"
    }
}
