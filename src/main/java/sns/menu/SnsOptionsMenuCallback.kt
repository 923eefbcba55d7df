/*
 * An interface with no members; the simple callback implements it.
 */
package sns.menu

interface SnsOptionsMenuCallback
