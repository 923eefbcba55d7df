package de.calrivex.showdetails.ui

import de.calrivex.uibuilder.domain.model.AdditionalContent

/**
 * Maps a [AdditionalContent] domain model into the [ShowDetailsViewState.FaqContent] view state.
 */
internal fun mapAdditionalContent(content: AdditionalContent) =
    ShowDetailsViewState.FaqContent(
        AdditionalContentPage(
            title = content.displayName,
            video = ContentVideo(content.thumbnailUrl, content.videoUrl),
            sections = content.data.map { ContentSection(it.title, it.description) },
        ),
    )
