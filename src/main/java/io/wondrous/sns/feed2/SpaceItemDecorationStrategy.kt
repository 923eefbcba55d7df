package io.wondrous.sns.feed2

/**
 * Strategy used by SpaceItemDecoration
 */
class SpaceItemDecorationStrategy()
