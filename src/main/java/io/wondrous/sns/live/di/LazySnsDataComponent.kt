/*
 * A LazyScope-annotated DataComponent that adds only an empty Builder and companion.
 */
package io.wondrous.sns.live.di

import io.wondrous.sns.data.di.DataComponent

@LazyScope
interface LazySnsDataComponent : DataComponent {

    interface Builder

    companion object
}
