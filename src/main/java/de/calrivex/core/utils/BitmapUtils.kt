package de.calrivex.core.utils
