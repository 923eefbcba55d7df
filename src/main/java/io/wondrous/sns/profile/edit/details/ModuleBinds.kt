/*
 * Interface with no members, so implementing it requires nothing.
 */
package io.wondrous.sns.profile.edit.details

interface ModuleBinds {
}
