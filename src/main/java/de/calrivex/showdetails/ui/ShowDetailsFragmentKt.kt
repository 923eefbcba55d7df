package de.calrivex.showdetails.ui
