package de.renmezo.eve_core.step.base
