/*
 * Interface extending SnsPushLibrary, adding only an empty companion and empty Builder.
 */
package io.wondrous.sns.push.di

import io.wondrous.sns.push.SnsPushLibrary

interface SnsPushComponent : SnsPushLibrary {

    companion object

    abstract class Builder

}
