package de.calrivex.interactions.ui.mapper
