/*
 * Empty interface with no members, so implementing it requires no methods.
 */
package io.wondrous.sns.listeners

interface OnTextChanged
