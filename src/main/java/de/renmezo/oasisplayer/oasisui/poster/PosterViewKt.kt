package de.renmezo.oasisplayer.oasisui.poster
