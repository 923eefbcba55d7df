/*
 * Internal interface with no members, visible only within its compilation module.
 */
package sns.cashreward

internal interface ModuleBinds
