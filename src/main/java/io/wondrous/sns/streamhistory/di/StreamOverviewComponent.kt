/*
 * Empty interface with no members in the stream history package.
 */
package io.wondrous.sns.streamhistory.di

interface StreamOverviewComponent
