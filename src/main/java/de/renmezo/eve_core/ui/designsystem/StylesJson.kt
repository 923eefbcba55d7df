/*
 * Gathers the component style blocks of the design JSON into one object, which Theme exposes as
 * styles. Each key is read into its own nested type, and those types resolve further down to
 * strings, color ranges or UiStateJson entries.
 */
package de.renmezo.eve_core.ui.designsystem

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only labeltext is nullable; the other thirteen blocks are declared non-null. Both labeltext and
 * bodytext use the ButtonJson type, and keys not listed here are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StylesJson(
    @JsonProperty("headline") public val headline: StyleElementJson,
    @JsonProperty("labeltext") public val labeltext: ButtonJson?,
    @JsonProperty("bodytext") public val bodytext: ButtonJson,
    @JsonProperty("modal") public val modal: ModalStyleElement,
    @JsonProperty("input") public val input: InputStyleElement,
    @JsonProperty("information") public val information: InformationJson,
    @JsonProperty("progress") public val progress: ProgressJson,
    @JsonProperty("section") public val section: SectionJson,
    @JsonProperty("teaser") public val teaser: TeaserJson,
    @JsonProperty("ranking") public val ranking: RankingJson,
    @JsonProperty("button") public val button: StyleButtonJson,
    @JsonProperty("page") public val page: PageJson,
    @JsonProperty("snackbar") public val snackbar: SnackbarJson,
    @JsonProperty("buttonAction") public val buttonAction: ButtonActionJson,
)
