/*
 * Builds the tags component from a repository and an image loader set through chained setters.
 * Build checks both are present and wraps them in a selection component, which the returned
 * component hands out.
 */
package sns.tags.di

import io.wondrous.sns.ImageLoader
import sns.tags.data.SnsTagsRepository

/**
 * Builds the tags graph (what its generated builder made) from the tags repository and the image
 * loader.
 */
internal fun TagsComponent.Companion.builder(): TagsComponentBuilder = TagsComponentBuilder()

internal class TagsComponentBuilder : TagsComponent.Builder {
    private var repository: SnsTagsRepository? = null
    private var loader: ImageLoader? = null

    // apply returns the builder itself, so the two setters can be chained in any order before
    // build.
    fun tagsRepository(repository: SnsTagsRepository) = apply { this.repository = repository }

    fun imageLoader(loader: ImageLoader) = apply { this.loader = loader }

    fun build(): TagsComponent {
        val selection = object : TagsSelectionComponent {
            // Build throws IllegalArgumentException, with the setter's name as message, if that
            // setter was never called. The values are copied here, so setting them again later
            // leaves an already built component unchanged.
            private val repository = requireNotNull(this@TagsComponentBuilder.repository) { "tagsRepository" }
            private val loader = requireNotNull(this@TagsComponentBuilder.loader) { "imageLoader" }
            override fun tagsRepository() = repository
            override fun imageLoader() = loader
        }
        return object : TagsComponent() {
            /**
             * Returns the one selection instance made in build on every call.
             */
            override fun getComponent(): TagsSelectionComponent = selection
        }
    }
}
