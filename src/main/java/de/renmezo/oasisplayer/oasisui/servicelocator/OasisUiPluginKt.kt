package de.renmezo.oasisplayer.oasisui.servicelocator
