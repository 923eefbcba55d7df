package de.renmezo.eve_core.model

import org.json.JSONObject

/** A vote: [amount] for each of the chosen dimensions. */
data class Vote(val dimensions: List<Dimension>, val amount: Int) {
    /** The vote as a JS object literal: dimension id to amount. */
    fun value(): String = JSONObject(dimensions.associate { it.id to amount }).toString()
}

/** The texts (or picks) entered for one option. */
data class GuessItem(val option: Dimension, val values: List<String>)

data class Guess(val items: List<GuessItem>)
