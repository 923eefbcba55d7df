/*
 * Abstract internal class whose only member is an empty Factory interface.
 */
package sns.tags.di

internal abstract class TagsFragmentComponent {

    internal interface Factory
}
