package de.calrivex.home.ui
