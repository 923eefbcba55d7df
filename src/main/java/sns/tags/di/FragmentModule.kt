/*
 * Declares an empty private object with no members or annotations.
 */
package sns.tags.di

private object FragmentModule {

}
