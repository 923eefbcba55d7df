package de.calrivex.user.util
