package de.calrivex.permissions.storage
