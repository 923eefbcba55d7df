/*
 * Implements the listener interface and keeps a private, initially empty list of callbacks.
 */
package sns.menu

class SnsOptionsMenuCompositeListener : SnsOptionsMenuListener {
    private val listeners = ArrayList<SnsOptionsMenuCallback>()
}
