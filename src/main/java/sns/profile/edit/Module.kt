/*
 * Empty singleton object that declares no members.
 */
package sns.profile.edit

object Module {}
