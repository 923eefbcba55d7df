package io.wondrous.sns.util

/**
 * The world regions that the live filters search by ([code], as the search filters send it), each
 * with the countries (ISO 3166-1 alpha-2) in it.
 */
enum class Region(val code: String, countries: String) {
    AFRICA("africa", "DZ AO BJ BW BF BI CM CV CF TD KM CG CD CI DJ EG GQ ER ET GA GM GH GN GW KE LS LR LY MG MW ML MR MU MA MZ NA NE NG RW ST SN SC SL SO ZA SS SD SZ TZ TG TN UG ZM ZW"),
    AUSTRALIA_AND_OCEANIA("oceania", "AU NZ FJ PG SB VU WS TO KI FM MH PW NR TV NC PF GU"),
    EAST_ASIA("east_asia", "CN JP KR KP MN TW HK MO"),
    EASTERN_EUROPE("eastern_europe", "BY BG CZ HU MD PL RO RU SK UA EE LV LT RS HR SI BA ME MK AL XK"),
    LATIN_AMERICA_AND_CARIBBEAN("latin_america", "MX GT BZ SV HN NI CR PA CU DO HT JM PR TT BS BB CO VE EC PE BO CL AR UY PY BR GY SR"),
    MIDDLE_EAST("middle_east", "AE BH IL IQ IR JO KW LB OM PS QA SA SY TR YE CY"),
    SOUTH_ASIA("south_asia", "IN PK BD LK NP BT MV AF"),
    SOUTH_EAST_ASIA("southeast_asia", "ID MY PH SG TH VN MM KH LA BN TL"),
    US_AND_CANADA("us_canada", "US CA"),
    WESTERN_EUROPE("western_europe", "AT BE DK FI FR DE GR IS IE IT LU MT NL NO PT ES SE CH GB LI MC AD SM");

    private val countries: Set<String> = countries.split(' ').toSet()

    companion object {
        /** The region of the country [countryCode] (any case); null for a country of none. */
        @JvmStatic
        fun fromCountryCode(countryCode: String): Region? = values().firstOrNull { countryCode.uppercase() in it.countries }
    }
}
