/*
 * Turns each tag list the source emits into a lookup map from tag id to tag name.
 */
package de.calrivex.tags.domain

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.tags.source.TagsSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class QueryTagsMap(
	private val tagsSource: TagsSource,
) : QueryUseCase<Map<String, String>> {
	operator fun invoke(): Flow<Map<String, String>> = tagsSource.tags().map { tags ->
		tags.associate { tag -> tag.id to tag.name }
	}
}
