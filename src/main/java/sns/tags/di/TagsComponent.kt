/*
 * Abstract component exposing a TagsSelectionComponent, with an empty Builder and companion.
 */
package sns.tags.di

internal abstract class TagsComponent {

    abstract fun getComponent(): TagsSelectionComponent

    interface Builder

    companion object
}
