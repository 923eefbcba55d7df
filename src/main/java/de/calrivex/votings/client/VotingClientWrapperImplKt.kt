package de.calrivex.votings.client
