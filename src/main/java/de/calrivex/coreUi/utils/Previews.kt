package de.calrivex.coreUi.utils
