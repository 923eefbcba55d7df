package de.renmezo.eve_core
