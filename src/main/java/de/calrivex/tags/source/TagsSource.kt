/*
 * Defines a source that streams lists of tags as a Flow.
 */
package de.calrivex.tags.source

import de.calrivex.broadcasts.domain.model.Tag
import kotlinx.coroutines.flow.Flow

interface TagsSource {
	fun tags(): Flow<List<Tag>>
}
