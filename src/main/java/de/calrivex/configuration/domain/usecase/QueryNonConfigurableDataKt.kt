package de.calrivex.configuration.domain.usecase
