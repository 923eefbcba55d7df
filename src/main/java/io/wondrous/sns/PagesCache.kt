/*
 * Accumulates loaded items from successive pages in one list, together with the key for the next
 * page and an end-of-data flag. put appends items, get returns a snapshot, and clear resets all
 * three fields.
 */
package io.wondrous.sns

class PagesCache<Key: Any, Data> : Cache<List<Data>> {

    private val pages: ArrayList<Data> = arrayListOf()
    private var nextKey: Key? = null
    private var endReached: Boolean = false

    override fun isEndReached(): Boolean {
        return synchronized(this) {
            endReached
        }
    }

    override fun get(): List<Data> {
        return synchronized(this) {
            // Returns a copy, so later puts or removals do not change a list the caller already
            // holds.
            ArrayList(pages)
        }
    }

    override fun put(t: List<Data>?) {
        synchronized(this) {
            // A null argument adds nothing.
            t?.let {
                pages.addAll(t)
            }
        }
    }

    override fun clear() {
        synchronized(this) {
            pages.clear()
            // setNextKey(null) sets endReached to true, so the reset to false has to come after
            // it; swapping the two lines would leave a cleared cache marked as ended.
            setNextKey(null)
            endReached = false
        }
    }

    fun getNextKey(): Key? {
        return nextKey
    }

    fun setNextKey(nextKey: Key?) {
        this.nextKey = nextKey
        // A null key means no further page exists. For example, setNextKey("k2") gives endReached
        // false and setNextKey(null) gives true.
        this.endReached = nextKey == null
    }

    internal fun removePage(index: Int) {
        synchronized(this) {
            // removeAt throws IndexOutOfBoundsException for an index outside 0 until the list
            // size.
            pages.removeAt(index)
        }
    }
}
