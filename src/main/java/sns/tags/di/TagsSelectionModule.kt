/*
 * Declares an empty public object that has no members.
 */
package sns.tags.di

object TagsSelectionModule
