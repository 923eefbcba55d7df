/*
 * An interface that declares no members or behaviour of its own.
 */
package sns.menu

interface SnsOptionsMenuHost
