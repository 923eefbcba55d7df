package de.renmezo.eve_core.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import de.renmezo.eve_core.step.comment.ui.CommentRecyclerViewItem
import kotlinx.parcelize.Parcelize

/** The reaction a user gave a comment; [value] is what the server takes. */
enum class CommentReaction(private val key: String) {
    Likes("likes"),
    Dislikes("dislikes");

    fun value(): String = key

    companion object {
        @JvmStatic
        fun of(key: String?): CommentReaction? = entries.firstOrNull { it.key == key }
    }
}

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentAuthorJson(
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("name") val name: String? = null,
    @JsonProperty("image") val image: ImageJson? = null
) : Parcelable

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("message") val message: String,
    @JsonProperty("author") val author: CommentAuthorJson = CommentAuthorJson(),
    @JsonProperty("createdAt") val createdAt: Long = 0,
    @JsonProperty("score") val score: Int = 0,
    @JsonProperty("reaction") val reactionKey: String? = null,
    @JsonProperty("owned") val owned: Boolean = false,
    @JsonProperty("repliesCount") val repliesCount: Int = 0,
    @JsonProperty("replies") val replies: List<CommentJson> = emptyList(),
    @JsonProperty("options") val options: List<String>? = null
) : CommentRecyclerViewItem(), Parcelable {
    val reaction: CommentReaction?
        get() = CommentReaction.of(reactionKey)
}

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CategoryJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("path") val path: String = id,
    @JsonProperty("isActive") val isActive: Boolean = false,
    @JsonProperty("hasMore") val hasMore: Boolean = false
) : Parcelable
