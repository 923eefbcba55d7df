package de.renmezo.eve_core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class UrlJson(@JsonProperty("url") val url: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class TagJson(
    val id: String = "",
    val label: String? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserInteractionJson(
    val id: String = "",
    val label: String? = null,
    val image: ImageJson? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExposeDataJson(
    val id: String = "",
    val label: String? = null,
    val icon: String? = null
)

/** The entry point of an interaction as a card shows it (dates in seconds since the epoch). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EntryPointJson(
    val type: String = "",
    val userProgress: String? = null,
    val label: String? = null,
    val copy: String? = null,
    val cta: CtaJson? = null,
    val image: ImageJson? = null,
    val totalCount: Int? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val userInteractions: List<UserInteractionJson>? = null,
    val exposeData: List<ExposeDataJson>? = null
)

/** One interaction as the server sends it in an update. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FlowJson(
    val id: String = "",
    val tvShowId: String? = null,
    val teaser: EntryPointJson = EntryPointJson(),
    val steps: List<FlowStep> = emptyList(),
    val backgroundAudio: UrlJson? = null,
    val tags: List<TagJson>? = null,
    val audioSignature: AudioSignature? = null
)

data class Tag(val id: String, val label: String)

/** An interaction (a group of steps) with its entry point. */
data class InteractionFlow(
    val id: String,
    val tvShowId: String?,
    val entry: EntryPointJson,
    val steps: List<FlowStep>,
    val backgroundAudioUrl: String?,
    val tags: List<Tag>,
    val audioSignature: AudioSignature?
) {
    val groupId: String
        get() = id

    /** The steps, as the teaser filter reads them. */
    val step: List<FlowStep>
        get() = steps
}
