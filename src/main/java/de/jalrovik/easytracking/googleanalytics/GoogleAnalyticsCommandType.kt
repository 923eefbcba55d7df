/*
 * Declares an empty singleton object that has no members or behavior.
 */
package de.jalrovik.easytracking.googleanalytics

object GoogleAnalyticsCommandType
