/*
 * Declares an empty SocialMedia namespace with a member-less Component interface and Module
 * object.
 */
package io.wondrous.sns.socialmedia.di

interface SocialMedia {
    interface Component

    object Module
}
