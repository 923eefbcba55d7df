package de.calrivex.core.publisher
