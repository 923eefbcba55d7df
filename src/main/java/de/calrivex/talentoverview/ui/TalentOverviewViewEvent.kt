/*
 * One-off events the view model emits to the fragment.
 */
package de.calrivex.talentoverview.ui

sealed class TalentOverviewViewEvent {
    object InvalidShowId : TalentOverviewViewEvent()
}
