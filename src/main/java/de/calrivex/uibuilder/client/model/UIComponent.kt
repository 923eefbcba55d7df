package de.calrivex.uibuilder.client.model
