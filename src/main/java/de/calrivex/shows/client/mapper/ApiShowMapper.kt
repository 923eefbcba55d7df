/*
 * Declares the conversion of one API show record into a domain Show.
 */
package de.calrivex.shows.client.mapper

import de.calrivex.shows.client.model.ApiShowData
import de.calrivex.shows.domain.model.Show

interface ApiShowMapper {

    fun toShow(apiShowData: ApiShowData): Show
}
