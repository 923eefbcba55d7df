package de.calrivex.core.api
