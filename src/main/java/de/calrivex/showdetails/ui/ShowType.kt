/*
 * Two kinds of show: a regular show or a survey.
 */
package de.calrivex.showdetails.ui

enum class ShowType {
    SHOW,
    SURVEY
}
