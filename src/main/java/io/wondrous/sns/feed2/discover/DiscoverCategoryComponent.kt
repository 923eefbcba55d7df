/*
 * Declares an interface with no members for the discover category screen.
 */
package io.wondrous.sns.feed2.discover

interface DiscoverCategoryComponent
