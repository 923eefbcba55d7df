/*
 * Reads video tags from the SnsLive tags repository, bridges the RxJava 2 stream into a coroutine
 * Flow, and copies each tag's id and name into the app's Tag model.
 */
package de.calrivex.tags.source

import de.calrivex.broadcasts.domain.model.Tag
import io.wondrous.sns.SnsLive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import sns.tags.data.TagsSource as SnsTagsSource

/**
 * Data source for the tags of the video source.
 */
class TagsSourceImpl(
	private val snsLive: SnsLive,
) : TagsSource {

	override fun tags(): Flow<List<Tag>> {
		// The rx2 asFlow bridge subscribes to the Rx source only when the Flow is collected.
		val videoTagsFlow = snsLive.component.repositories.tags().getTags(SnsTagsSource.VIDEO).asFlow()
		return videoTagsFlow.map { videoTags ->
			videoTags.map { tag -> Tag(tag.id, tag.name) }
		}
	}
}
