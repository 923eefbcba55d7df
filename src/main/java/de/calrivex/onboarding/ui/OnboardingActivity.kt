package de.calrivex.onboarding.ui
