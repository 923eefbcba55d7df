/*
 * Holds the ranking style for the first three places only, each a RankingColorJson, so the whole
 * block resolves to nine default strings.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankingJson(
    @JsonProperty("first") public val first: RankingColorJson,
    @JsonProperty("second") public val second: RankingColorJson,
    @JsonProperty("third") public val third: RankingColorJson,
)
