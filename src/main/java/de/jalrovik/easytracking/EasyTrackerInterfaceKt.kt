package de.jalrovik.easytracking
