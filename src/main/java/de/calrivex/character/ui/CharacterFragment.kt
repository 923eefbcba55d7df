package de.calrivex.character.ui
