/*
 * LiveData of Unit that links a source to a composite target while observed. On becoming active it
 * calls target.setSourcesActive(false, source), and on becoming inactive it removes that source.
 */
package io.wondrous.sns.data.model

import androidx.lifecycle.LiveData

class ConnectableLiveData(
    private val source: LiveData<out Any>,
    private val target: CompositeLiveData<out Any>
) : LiveData<Unit>() {

    override fun onActive() {
        target.setSourcesActive(false, source)
    }

    override fun onInactive() {
        target.removeSource(source)
    }
}
