/*
 * Interface with no members of its own; it only nests an empty Component interface.
 */
package io.wondrous.sns.data.di

interface SnsUseCases {

    interface Component

}
