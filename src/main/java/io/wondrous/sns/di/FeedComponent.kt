package io.wondrous.sns.di

/**
 * The live feed's part of the live library's graph: it injects the feed's tabs; their data source
 * factories and view models are built through their `@Inject` constructors.
 */
class FeedComponent(private val appComponent: SnsComponent) {

    fun inject(target: Any) = appComponent.inject(target)
}

fun SnsComponent.feedComponent(): FeedComponent = FeedComponent(this)
