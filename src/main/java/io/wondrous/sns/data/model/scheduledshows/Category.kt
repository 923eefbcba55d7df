package io.wondrous.sns.data.model.scheduledshows

/**
 * Whether the user hosts a scheduled show or attends it.
 */
enum class Category {
    ATTENDING,
    HOSTED
}
