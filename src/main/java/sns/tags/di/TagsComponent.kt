package sns.tags.di

internal abstract class TagsComponent {

    abstract fun getComponent(): TagsSubcomponent

    interface Builder

    companion object
}
