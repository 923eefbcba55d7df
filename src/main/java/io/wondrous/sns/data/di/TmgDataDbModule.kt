/*
 * Abstract class declaring no members besides an empty companion object.
 */
package io.wondrous.sns.data.di

abstract class TmgDataDbModule {

    companion object

}
