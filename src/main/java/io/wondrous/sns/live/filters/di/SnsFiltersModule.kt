/*
 * An abstract class with only an empty companion object and nothing else.
 */
package io.wondrous.sns.live.filters.di

abstract class SnsFiltersModule{

    companion object
}
