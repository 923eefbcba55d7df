package de.calrivex.uibuilder.mappers
