/*
 * Declares an empty interface with no members for other code to implement or reference.
 */
package io.wondrous.sns.nextdate.di

interface NextDateComponent {}
