/*
 * Koin bindings for tags: one shared TagsSource backed by the injected SnsLive, and one
 * QueryTagsMap built on it.
 */
package de.calrivex.tags.di

import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.tags.source.TagsSource
import de.calrivex.tags.source.TagsSourceImpl
import org.koin.core.module.Module
import org.koin.dsl.module

val tagsModule: Module = module {
	single<TagsSource> { TagsSourceImpl(get()) }
	single { QueryTagsMap(get()) }
}
