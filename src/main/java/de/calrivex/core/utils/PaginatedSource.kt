/*
 * A generic interface with no members, so implementing it requires nothing.
 */
package de.calrivex.core.utils

interface PaginatedSource<T> {

}
