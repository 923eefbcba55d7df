package sns.tags.data

/**
 * Where a tag list comes from; each source has its own data source.
 */
enum class TagsSource {
    VIDEO
}
