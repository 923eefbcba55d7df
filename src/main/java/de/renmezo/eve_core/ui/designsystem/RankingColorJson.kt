/*
 * Describes the colors for one ranking place: top, base and textColor. Each is a
 * RankingColorValueJson that carries a single default string, giving three strings per place.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankingColorJson(
    @JsonProperty("top") public val top: RankingColorValueJson,
    @JsonProperty("base") public val base: RankingColorValueJson,
    @JsonProperty("textColor") public val textColor: RankingColorValueJson,
)
