package de.renmezo.eve_core.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class UrlJson(@JsonProperty("url") val url: String? = null)

@JsonIgnoreProperties(ignoreUnknown = true)
data class TagJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: String? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserInteractionJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("image") val image: ImageJson? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExposeDataJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("icon") val icon: String? = null
)

/** The entry point of an interaction as a card shows it (dates in seconds since the epoch). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EntryPointJson(
    @JsonProperty("type") val type: String,
    @JsonProperty("userProgress") val userProgress: String? = null,
    @JsonProperty("label") val label: String? = null,
    @JsonProperty("copy") val copy: String? = null,
    @JsonProperty("cta") val cta: CtaJson? = null,
    @JsonProperty("image") val image: ImageJson? = null,
    @JsonProperty("totalCount") val totalCount: Int? = null,
    @JsonProperty("startDate") val startDate: Long? = null,
    @JsonProperty("endDate") val endDate: Long? = null,
    @JsonProperty("userInteractions") val userInteractions: List<UserInteractionJson>? = null,
    @JsonProperty("exposeData") val exposeData: List<ExposeDataJson>? = null
)

/** One interaction as the server sends it in an update. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FlowJson(
    @JsonProperty("id") val id: String,
    @JsonProperty("tvShowId") val tvShowId: String? = null,
    @JsonProperty("teaser") val teaser: EntryPointJson,
    @JsonProperty("steps") val steps: List<FlowStep> = emptyList(),
    @JsonProperty("backgroundAudio") val backgroundAudio: UrlJson? = null,
    @JsonProperty("tags") val tags: List<TagJson>? = null,
    @JsonProperty("audioSignature") val audioSignature: AudioSignature? = null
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

    /** The interaction the flow starts with. */
    val interactionId: String?
        get() = steps.firstOrNull()?.interactionId
}
