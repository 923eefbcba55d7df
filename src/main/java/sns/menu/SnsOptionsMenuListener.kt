/*
 * An interface with no members; the composite listener implements it.
 */
package sns.menu

interface SnsOptionsMenuListener
