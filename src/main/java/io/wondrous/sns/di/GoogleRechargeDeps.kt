/*
 * Declares an interface with no members, usable only as a type.
 */
package io.wondrous.sns.di

interface GoogleRechargeDeps
