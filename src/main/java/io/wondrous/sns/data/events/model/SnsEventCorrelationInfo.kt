/*
 * Parcelable pair of an optional correlation id and source, serialized by Gson and compared by
 * value.
 */
package io.wondrous.sns.data.events.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class SnsEventCorrelationInfo(
    @SerializedName("id") private val id: String?,
    @SerializedName("source") private val source: String?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsEventCorrelationInfo) return false

        if (id != other.id) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, matching equals, where two nulls are equal.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (source?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SnsEventCorrelationInfo(id=$id, source=$source)"
    }
}
