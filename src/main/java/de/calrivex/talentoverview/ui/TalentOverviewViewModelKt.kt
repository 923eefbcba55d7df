package de.calrivex.talentoverview.ui
