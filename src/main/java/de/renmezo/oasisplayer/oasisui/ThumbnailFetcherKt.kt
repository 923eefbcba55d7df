package de.renmezo.oasisplayer.oasisui
