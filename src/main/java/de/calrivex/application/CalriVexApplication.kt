package de.calrivex.application
