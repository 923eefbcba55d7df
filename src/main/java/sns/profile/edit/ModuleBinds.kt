/*
 * Empty internal abstract class declaring no members.
 */
package sns.profile.edit

internal abstract class ModuleBinds {}
