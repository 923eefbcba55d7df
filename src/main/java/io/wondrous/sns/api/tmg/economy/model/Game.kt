package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

data class Game(@b_2("type") val type: String?)
