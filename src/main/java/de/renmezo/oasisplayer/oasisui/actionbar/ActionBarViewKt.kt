package de.renmezo.oasisplayer.oasisui.actionbar
