/*
 * Translates dating-profile attributes between model enums and the lowercase snake_case tokens
 * they are stored or sent as, in both directions. The writers (the `...ToString` and
 * `...ToStrings` methods) map enum values to tokens. The `parse...` readers map tokens back and
 * return null for any token they do not know. The plural parsers run a single-value parser over a
 * list and drop the nulls. The object holds no state, so the methods can be called in any order
 * and from any thread. Most tokens repeat the constant name in lowercase, but some Education and
 * Ethnicity tokens do not.
 */
package io.wondrous.sns.data.profile

import io.wondrous.sns.data.model.BodyType
import io.wondrous.sns.data.model.CovidVaccinationStatus
import io.wondrous.sns.data.model.Education
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.HasChildren
import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.data.model.Orientation
import io.wondrous.sns.data.model.defaultLocale
import io.wondrous.sns.data.model.Religion
import io.wondrous.sns.data.model.Smoker
import java.util.ArrayList
import java.util.Locale

/**
 * Stateless singleton whose methods are stand-alone lookups. A maintainer adding an enum constant
 * must change two places: the writer, which will not compile until it covers the new constant, and
 * the parser, which compiles anyway and returns null for the new token until a branch is added.
 */
object TmgProfileConverter {

    @JvmStatic
    fun bodyTypesToStrings(bodyTypes: List<BodyType>?): ArrayList<String>? {
        // A null list gives a null result rather than an empty list, so callers can tell "absent"
        // from "present but empty". The plural parsers at the end of the object do the opposite
        // and turn null into emptyList().
        if (bodyTypes == null) {
            return null
        }
        // Sized to the input because there is exactly one output string per input element.
        // Duplicates are kept and order is preserved, so [SLENDER, SLENDER] gives ["slender",
        // "slender"].
        val bodyTypesAsStrings = ArrayList<String>(bodyTypes.size)
        for (bodyType in bodyTypes) {
            bodyTypesAsStrings.add(
                when (bodyType) {
                    BodyType.ATHLETIC -> "athletic"
                    BodyType.AVERAGE -> "average"
                    BodyType.SLENDER -> "slender"
                    BodyType.STOCKY -> "stocky"
                    // The token for this constant keeps the constant name with underscores.
                    // parseBodyType accepts the same "more_to_love" spelling, so the value
                    // survives a round trip.
                    BodyType.MORE_TO_LOVE -> "more_to_love"
                }
            )
        }
        // A fresh ArrayList is returned on each call, and the caller may modify it freely.
        return bodyTypesAsStrings
    }

    /**
     * Unlike the other single-value writers, this one takes a nullable argument and handles null
     * itself instead of failing.
     */
    @JvmStatic
    fun interestedInToString(interestedIn: InterestedIn?): String? {
        return when (interestedIn) {
            InterestedIn.BOTH -> "both"
            InterestedIn.MEN -> "men"
            InterestedIn.WOMEN -> "women"
            // Null is an explicit branch of the when, so a missing preference passes through as
            // null. parseInterestedIn also maps unknown text back to null.
            null -> null
        }
    }

    /**
     * Works like bodyTypesToStrings: null in gives null out, and otherwise there is one token per
     * element in the same order. For example, [COFFEE, K_POP] gives ["coffee", "k_pop"].
     */
    @JvmStatic
    fun interestsToStrings(interests: List<Interest>?): ArrayList<String>? {
        if (interests == null) {
            return null
        }
        // The capacity equals the input size because the when below always yields a non-null
        // String for each element.
        val interestsAsStrings = ArrayList<String>(interests.size)
        for (interest in interests) {
            // The when has no else, so it must list every Interest constant. A new constant will
            // not compile until it gets a token here. Its token must also be added to
            // parseInterest, or the value will be dropped when read back.
            interestsAsStrings.add(when (interest) {
                Interest.ACTION -> "action"
                Interest.ACTOR -> "actor"
                Interest.AFRO -> "afro"
                Interest.ALTERNATIVE -> "alternative"
                Interest.ANIME_FAN -> "anime_fan"
                Interest.ARAB -> "arab"
                Interest.ARCHERY -> "archery"
                Interest.ART -> "art"
                Interest.AUDIO_BOOKS -> "audio_books"
                Interest.BADMINTON -> "badminton"
                Interest.BAKING -> "baking"
                Interest.BALLET -> "ballet"
                Interest.BASEBALL -> "baseball"
                Interest.BASKETBALL -> "basketball"
                Interest.BBQ -> "bbq"
                Interest.BEACHES -> "beaches"
                Interest.BEER -> "beer"
                Interest.BINGE_WATCHING -> "binge_watching"
                Interest.BLACK_LIVES_MATTER -> "black_lives_matter"
                Interest.BLUES -> "blues"
                Interest.BOARD_GAMES -> "board_games"
                Interest.BOOKS -> "books"
                Interest.BOSS -> "boss"
                Interest.BOURBON -> "bourbon"
                Interest.BOWLING -> "bowling"
                Interest.BOXING -> "boxing"
                Interest.BUNGEE_JUMPING -> "bungee_jumping"
                Interest.CAKE -> "cake"
                Interest.CAMPING -> "camping"
                Interest.CANDY -> "candy"
                Interest.CAT_PERSON -> "cat_person"
                Interest.CHEESESTEAK -> "cheesesteak"
                Interest.CHILL -> "chill"
                Interest.CHILLING -> "chilling"
                Interest.CHOCOLATE -> "chocolate"
                Interest.CLASSICAL -> "classical"
                Interest.CLUBBING -> "clubbing"
                Interest.COCKTAILS -> "cocktails"
                Interest.COFFEE -> "coffee"
                Interest.COMEDY_SHOWS -> "comedy_shows"
                Interest.CONCERTS -> "concerts"
                Interest.COOKING -> "cooking"
                Interest.COUNTRY -> "country"
                Interest.CRAFTING -> "crafting"
                Interest.CREATIVE -> "creative"
                Interest.CRICKET -> "cricket"
                Interest.CRUISES -> "cruises"
                Interest.CYCLING -> "cycling"
                Interest.DANCE -> "dance"
                Interest.DANCING -> "dancing"
                Interest.DARTS -> "darts"
                Interest.DESI -> "desi"
                Interest.DESIGN -> "design"
                Interest.DISCO -> "disco"
                Interest.DIY -> "diy"
                Interest.DOG_PERSON -> "dog_person"
                Interest.DRAWING -> "drawing"
                Interest.DRUMS -> "drums"
                Interest.EASYGOING -> "easygoing"
                Interest.EDM -> "edm"
                Interest.EMO -> "emo"
                Interest.ENERGETIC -> "energetic"
                Interest.EQUESTRIAN -> "equestrian"
                Interest.FAMILY -> "family"
                Interest.FASHIONISTA -> "fashionista"
                Interest.FEMINIST -> "feminist"
                Interest.FENCING -> "fencing"
                Interest.FESTIVALS -> "festivals"
                Interest.FIGURE_SKATING -> "figure_skating"
                Interest.FISHING -> "fishing"
                Interest.FITNESS -> "fitness"
                Interest.FOLK -> "folk"
                Interest.FOOTBALL -> "football"
                Interest.FRIES -> "fries"
                Interest.GAMES -> "games"
                Interest.GARDENING -> "gardening"
                Interest.GOLF -> "golf"
                Interest.GOSPEL -> "gospel"
                Interest.GUITAR -> "guitar"
                Interest.GYMNASTICS -> "gymnastics"
                Interest.GYRO -> "gyro"
                Interest.HANG_GLIDING -> "hang_gliding"
                Interest.HAPPY_HOUR -> "happy_hour"
                Interest.HEALTHY -> "healthy"
                Interest.HEALTH_WELLNESS -> "health_wellness"
                Interest.HIKING -> "hiking"
                Interest.HIP_HOP -> "hip_hop"
                Interest.HOMEBODY -> "homebody"
                Interest.HORROR -> "horror"
                Interest.HOUSE -> "house"
                Interest.HYGGE -> "hygge"
                Interest.ICE_CREAM -> "ice_cream"
                Interest.ICE_HOCKEY -> "ice_hockey"
                Interest.ICE_SKATING -> "ice_skating"
                Interest.INDIE -> "indie"
                Interest.INFLUENCER -> "influencer"
                Interest.JAZZ -> "jazz"
                Interest.JET_SKIING -> "jet_skiing"
                Interest.JUDO -> "judo"
                Interest.KARAOKE -> "karaoke"
                Interest.KARATE -> "karate"
                Interest.KETO -> "keto"
                Interest.KICKBOXING -> "kickboxing"
                // The token keeps the underscore from the constant name rather than using a
                // hyphen. parseInterest matches exactly this text.
                Interest.K_POP -> "k_pop"
                Interest.LATIN -> "latin"
                Interest.LGBTQ -> "lgbtq"
                Interest.MAKEUP_ARTIST -> "makeup_artist"
                Interest.METAL -> "metal"
                Interest.MILITARY -> "military"
                Interest.MORNING_SHOWS -> "morning_shows"
                Interest.MOUNTAIN_BIKING -> "mountain_biking"
                Interest.MOVIES -> "movies"
                Interest.MUSIC -> "music"
                Interest.MUSICIAN -> "musician"
                Interest.NERD -> "nerd"
                Interest.NEW_CITIES -> "new_cities"
                Interest.NIGHT_LIFE -> "night_life"
                Interest.NON_RELIGIOUS -> "non_religious"
                Interest.OUTGOING -> "outgoing"
                Interest.PAINTING -> "painting"
                Interest.PARKS -> "parks"
                Interest.PARTY_ANIMAL -> "party_animal"
                Interest.PASSIONATE -> "passionate"
                Interest.PASTA -> "pasta"
                Interest.PATIENT -> "patient"
                Interest.PESCATARIAN -> "pescatarian"
                Interest.PETS -> "pets"
                Interest.PHOTOGRAPHY -> "photography"
                Interest.PIANO -> "piano"
                Interest.PICKY_EATER -> "picky_eater"
                Interest.PICNICS -> "picnics"
                Interest.PIZZA -> "pizza"
                Interest.PLAYING_SPORTS -> "playing_sports"
                Interest.PODCASTS -> "podcasts"
                Interest.POETRY -> "poetry"
                Interest.POOL -> "pool"
                Interest.POP -> "pop"
                Interest.POTTERY -> "pottery"
                Interest.PUNK -> "punk"
                Interest.RAP -> "rap"
                Interest.READING -> "reading"
                Interest.RELIGIOUS -> "religious"
                Interest.RESTAURANTS -> "restaurants"
                Interest.ROAD_TRIPS -> "road_trips"
                Interest.ROCK -> "rock"
                Interest.ROCK_CLIMBING -> "rock_climbing"
                Interest.ROLLER_SKATING -> "roller_skating"
                Interest.ROMANTIC_COMEDY -> "romantic_comedy"
                Interest.RUGBY -> "rugby"
                Interest.RUNNING -> "running"
                // As with K_POP, the constant name is lowercased as is. A differently spelled
                // token, such as one with an ampersand, would not match in parseInterest.
                Interest.R_B -> "r_b"
                Interest.SCUBA_DIVING -> "scuba_diving"
                Interest.SHY -> "shy"
                Interest.SINGER -> "singer"
                Interest.SINGING -> "singing"
                Interest.SKATEBOARDING -> "skateboarding"
                Interest.SKIING -> "skiing"
                Interest.SKY_DIVING -> "sky_diving"
                Interest.SLEEPING -> "sleeping"
                Interest.SNOWBOARDING -> "snowboarding"
                Interest.SOCCER -> "soccer"
                Interest.SOUL -> "soul"
                Interest.STAYCATION -> "staycation"
                Interest.STEAK -> "steak"
                Interest.SUMO_WRESTLING -> "sumo_wrestling"
                Interest.SURFING -> "surfing"
                Interest.SUSHI -> "sushi"
                Interest.SWEET_TOOTH -> "sweet_tooth"
                Interest.SWIMMING -> "swimming"
                Interest.TABLE_TENNIS -> "table_tennis"
                Interest.TACOS -> "tacos"
                Interest.TAEKWONDO -> "taekwondo"
                Interest.TAKE_OUT -> "take_out"
                Interest.TATTOOS -> "tattoos"
                Interest.TEA -> "tea"
                Interest.TENNIS -> "tennis"
                Interest.TEQUILA -> "tequila"
                Interest.THEATER -> "theater"
                Interest.TRAVEL_ABROAD -> "travel_abroad"
                Interest.TREE_HUGGER -> "tree_hugger"
                Interest.TRENDSETTER -> "trendsetter"
                Interest.TV -> "tv"
                Interest.VEGAN -> "vegan"
                Interest.VEGETARIAN -> "vegetarian"
                Interest.VIDEO_BLOGGER -> "video_blogger"
                Interest.VIDEO_GAMES -> "video_games"
                Interest.VOLLEYBALL -> "volleyball"
                Interest.VOLUNTEERING -> "volunteering"
                Interest.WALKING -> "walking"
                Interest.WATCHING_SPORTS -> "watching_sports"
                Interest.WATER_SKIING -> "water_skiing"
                Interest.WEIGHT_LIFTING -> "weight_lifting"
                Interest.WHISKEY -> "whiskey"
                Interest.WIND_SURFING -> "wind_surfing"
                Interest.WINE -> "wine"
                Interest.WINGS -> "wings"
                Interest.WOOD_WORKING -> "wood_working"
                Interest.WRITING -> "writing"
            })
        }
        // The result has the same length as the input, and null elements cannot appear in it.
        return interestsAsStrings
    }

    /**
     * Same contract as the other list writers: null in gives null out, and otherwise the output
     * keeps the input's length, order and duplicates.
     */
    @JvmStatic
    fun lookingForToStrings(lookingFors: List<LookingFor>?): ArrayList<String>? {
        if (lookingFors == null) {
            return null
        }
        val lookingForAsStrings = ArrayList<String>(lookingFors.size)
        for (lookingFor in lookingFors) {
            lookingForAsStrings.add(
                when (lookingFor) {
                    LookingFor.CASUAL -> "casual"
                    LookingFor.CHAT -> "chat"
                    LookingFor.DATING -> "dating"
                    LookingFor.FRIENDSHIP -> "friendship"
                    LookingFor.HUSBAND -> "husband"
                    LookingFor.NETWORKING -> "networking"
                    LookingFor.NO_STRINGS_ATTACHED -> "no_strings_attached"
                    LookingFor.SERIOUS -> "serious"
                    LookingFor.SIGNIFICANT_OTHER -> "significant_other"
                }
            )
        }
        // A new mutable list for the caller. An empty input list gives an empty list, not null.
        return lookingForAsStrings
    }

    /**
     * Takes a non-null Orientation, so there is no null case. The result is always one of the nine
     * tokens listed, and parseOrientation accepts each of them.
     */
    @JvmStatic
    fun orientationToString(orientation: Orientation): String {
        return when (orientation) {
            Orientation.ASEXUAL -> "asexual"
            Orientation.BISEXUAL -> "bisexual"
            Orientation.DEMISEXUAL -> "demisexual"
            Orientation.GAY -> "gay"
            Orientation.LESBIAN -> "lesbian"
            Orientation.PANSEXUAL -> "pansexual"
            Orientation.QUEER -> "queer"
            Orientation.QUESTIONING -> "questioning"
            Orientation.STRAIGHT -> "straight"
        }
    }

    /**
     * Some tokens drop the "_DEGREE" suffix of the constant, so they are not simply the lowercased
     * name. For example, BACHELOR_DEGREE becomes "bachelor".
     */
    @JvmStatic
    fun educationToString(education: Education): String {
        return when (education) {
            // For example, ASSOCIATE_DEGREE is written as "associate", and parseEducation maps
            // "associate" back to ASSOCIATE_DEGREE.
            Education.ASSOCIATE_DEGREE -> "associate"
            Education.BACHELOR_DEGREE -> "bachelor"
            Education.DOCTORATE_DEGREE -> "doctorate"
            Education.HIGH_SCHOOL -> "high_school"
            Education.MASTER_DEGREE -> "master"
            Education.SOME_COLLEGE -> "some_college"
            // NOT_SPECIFIED has its own token rather than becoming null, so "not specified" can be
            // told apart from an absent value.
            Education.NOT_SPECIFIED -> "not_specified"
        }
    }

    /**
     * Each of the ten constants maps to its lowercase name. parseReligion lists the same ten
     * tokens, though in a different order, which does not affect matching.
     */
    @JvmStatic
    fun religionToString(religion: Religion): String {
        return when (religion) {
            Religion.AGNOSTIC -> "agnostic"
            Religion.ATHEIST -> "atheist"
            Religion.BUDDHIST -> "buddhist"
            Religion.CATHOLIC -> "catholic"
            Religion.CHRISTIAN -> "christian"
            Religion.HINDU -> "hindu"
            Religion.JEWISH -> "jewish"
            Religion.MUSLIM -> "muslim"
            Religion.OTHER -> "other"
            Religion.SPIRITUAL -> "spiritual"
        }
    }

    /**
     * The three tokens match the three that parseSmoker accepts, so SMOKER values round-trip.
     */
    @JvmStatic
    fun smokerToString(smoker: Smoker): String {
        return when (smoker) {
            Smoker.DAILY -> "daily"
            Smoker.NO -> "no"
            Smoker.OCCASIONALLY -> "occasionally"
        }
    }

    /**
     * HasChildren.NO also writes "no", the same token Smoker.NO uses. The token alone does not say
     * which attribute it belongs to, so the caller must know the field.
     */
    @JvmStatic
    fun hasChildrenToString(hasChildren: HasChildren): String {
        return when (hasChildren) {
            HasChildren.NO -> "no"
            // The two "yes" tokens differ in more than a suffix: "yes_lives_elsewhere" versus
            // "yes_live_with_me". Each must be matched exactly in parseHasChildren.
            HasChildren.YES_LIVES_ELSEWHERE -> "yes_lives_elsewhere"
            HasChildren.YES_LIVE_WITH_ME -> "yes_live_with_me"
        }
    }

    /**
     * Matching uses String equality and is case-sensitive. "men" gives MEN, while "Men", " men",
     * an empty string or null all fall to else and give null.
     */
    @JvmStatic
    fun parseInterestedIn(json: String?): InterestedIn? {
        return when (json) {
            "both" -> InterestedIn.BOTH
            "men" -> InterestedIn.MEN
            "women" -> InterestedIn.WOMEN
            else -> null
        }
    }

    /**
     * Returns null both for a null argument and for any token not listed, so callers cannot tell a
     * missing value from an unrecognized one.
     */
    @JvmStatic
    fun parseHasChildren(json: String?): HasChildren? {
        return when (json) {
            "yes_lives_elsewhere" -> HasChildren.YES_LIVES_ELSEWHERE
            "no" -> HasChildren.NO
            "yes_live_with_me" -> HasChildren.YES_LIVE_WITH_ME
            else -> null
        }
    }

    /**
     * Single-token reader used by parseLookingFors below, where a null result means the entry is
     * skipped.
     */
    @JvmStatic
    fun parseLookingFor(json: String?): LookingFor? {
        return when (json) {
            "casual" -> LookingFor.CASUAL
            "chat" -> LookingFor.CHAT
            "dating" -> LookingFor.DATING
            "friendship" -> LookingFor.FRIENDSHIP
            "husband" -> LookingFor.HUSBAND
            "networking" -> LookingFor.NETWORKING
            "no_strings_attached" -> LookingFor.NO_STRINGS_ATTACHED
            "serious" -> LookingFor.SERIOUS
            "significant_other" -> LookingFor.SIGNIFICANT_OTHER
            else -> null
        }
    }

    /**
     * This is the inverse of educationToString. It accepts the short tokens such as "master" and
     * "doctorate", not the constant names, so "MASTER_DEGREE" returns null.
     */
    @JvmStatic
    fun parseEducation(json: String?): Education? {
        return when (json) {
            "associate" -> Education.ASSOCIATE_DEGREE
            "bachelor" -> Education.BACHELOR_DEGREE
            "doctorate" -> Education.DOCTORATE_DEGREE
            "high_school" -> Education.HIGH_SCHOOL
            "master" -> Education.MASTER_DEGREE
            "some_college" -> Education.SOME_COLLEGE
            "not_specified" -> Education.NOT_SPECIFIED
            else -> null
        }
    }

    /**
     * There is no matching writer in this object, so these four tokens are only read here. Any
     * other value, including null, gives null.
     */
    @JvmStatic
    fun parseCovidVaccinationStatus(json: String?): CovidVaccinationStatus? {
        return when (json) {
            "waiting_for_vaccination" -> CovidVaccinationStatus.WAITING_FOR_VACCINATION
            "partially_vaccinated" -> CovidVaccinationStatus.PARTIALLY_VACCINATED
            "fully_vaccinated" -> CovidVaccinationStatus.FULLY_VACCINATED
            "not_vaccinated" -> CovidVaccinationStatus.NOT_VACCINATED
            else -> null
        }
    }

    /**
     * The branch order does not matter, because each string constant appears only once and a when
     * returns the first match. A duplicated token would make its later branch unreachable.
     */
    @JvmStatic
    fun parseReligion(json: String?): Religion? {
        return when (json) {
            "agnostic" -> Religion.AGNOSTIC
            "atheist" -> Religion.ATHEIST
            "buddhist" -> Religion.BUDDHIST
            "catholic" -> Religion.CATHOLIC
            "christian" -> Religion.CHRISTIAN
            "hindu" -> Religion.HINDU
            "jewish" -> Religion.JEWISH
            "muslim" -> Religion.MUSLIM
            "spiritual" -> Religion.SPIRITUAL
            "other" -> Religion.OTHER
            else -> null
        }
    }

    /**
     * Accepts exactly "daily", "no" or "occasionally". Anything else gives null, never a default
     * constant.
     */
    @JvmStatic
    fun parseSmoker(json: String?): Smoker? {
        return when (json) {
            "daily" -> Smoker.DAILY
            "no" -> Smoker.NO
            "occasionally" -> Smoker.OCCASIONALLY
            else -> null
        }
    }

    /**
     * Exact-match lookup that mirrors orientationToString. Unknown text, such as a token from a
     * newer server, gives null rather than an exception.
     */
    @JvmStatic
    fun parseOrientation(json: String?): Orientation? {
        return when (json) {
            "asexual" -> Orientation.ASEXUAL
            "bisexual" -> Orientation.BISEXUAL
            "demisexual" -> Orientation.DEMISEXUAL
            "gay" -> Orientation.GAY
            "lesbian" -> Orientation.LESBIAN
            "pansexual" -> Orientation.PANSEXUAL
            "queer" -> Orientation.QUEER
            "questioning" -> Orientation.QUESTIONING
            "straight" -> Orientation.STRAIGHT
            else -> null
        }
    }

    /**
     * Inverse of the writer used in bodyTypesToStrings. parseBodyTypes calls it for each list
     * entry.
     */
    @JvmStatic
    fun parseBodyType(json: String?): BodyType? {
        return when (json) {
            "athletic" -> BodyType.ATHLETIC
            "average" -> BodyType.AVERAGE
            "slender" -> BodyType.SLENDER
            "stocky" -> BodyType.STOCKY
            "more_to_love" -> BodyType.MORE_TO_LOVE
            else -> null
        }
    }

    /**
     * Several tokens differ from the constant names. "multi_racial" gives MULTIRACIAL and "native"
     * gives NATIVE_AMERICAN, while "multiracial" or "native_american" would give null.
     */
    @JvmStatic
    fun parseEthnicity(json: String?): Ethnicity? {
        return when (json) {
            "asian" -> Ethnicity.ASIAN
            "black" -> Ethnicity.BLACK
            "latino" -> Ethnicity.LATINO
            "middle_eastern" -> Ethnicity.MIDDLE_EASTERN
            "multi_racial" -> Ethnicity.MULTIRACIAL
            "native" -> Ethnicity.NATIVE_AMERICAN
            "other" -> Ethnicity.OTHER
            "pacific_islander" -> Ethnicity.PACIFIC_ISLANDER
            "south_asian" -> Ethnicity.SOUTH_ASIAN
            "white" -> Ethnicity.WHITE
            "not_specified" -> Ethnicity.NOT_SPECIFIED
            else -> null
        }
    }

    /**
     * Unlike the other parsers, this takes a non-null String and never returns null. The special
     * token "not_specified" is swapped for defaultLocale. Any other text goes to
     * Locale.forLanguageTag, so "fr" gives a French locale.
     */
    @JvmStatic
    fun parseLocale(language: String): Locale {
        // forLanguageTag does not throw on a malformed tag. It drops the ill-formed subtags and
        // the rest of the tag, so bad input gives a Locale, possibly one without a language,
        // rather than an exception.
        return when (language) {
            "not_specified" -> defaultLocale
            else -> Locale.forLanguageTag(language)
        }
    }

    /**
     * Largest reader, called once per element by parseInterests. Matching is exact: "chill" and
     * "chilling", "dance" and "dancing", and "singer" and "singing" are separate constants, and no
     * prefix matching takes place.
     */
    @JvmStatic
    fun parseInterest(json: String?): Interest? {
        // "non_religious" is checked first, but because the string constants are distinct, that
        // position does not change the result. Adding a token to interestsToStrings without a
        // branch here makes that interest vanish when read back.
        return when (json) {
            "non_religious" -> Interest.NON_RELIGIOUS
            "action" -> Interest.ACTION
            "actor" -> Interest.ACTOR
            "afro" -> Interest.AFRO
            "alternative" -> Interest.ALTERNATIVE
            "anime_fan" -> Interest.ANIME_FAN
            "arab" -> Interest.ARAB
            "archery" -> Interest.ARCHERY
            "art" -> Interest.ART
            "audio_books" -> Interest.AUDIO_BOOKS
            "badminton" -> Interest.BADMINTON
            "baking" -> Interest.BAKING
            "ballet" -> Interest.BALLET
            "baseball" -> Interest.BASEBALL
            "basketball" -> Interest.BASKETBALL
            "bbq" -> Interest.BBQ
            "beaches" -> Interest.BEACHES
            "beer" -> Interest.BEER
            "binge_watching" -> Interest.BINGE_WATCHING
            "black_lives_matter" -> Interest.BLACK_LIVES_MATTER
            "blues" -> Interest.BLUES
            "board_games" -> Interest.BOARD_GAMES
            "books" -> Interest.BOOKS
            "boss" -> Interest.BOSS
            "bourbon" -> Interest.BOURBON
            "bowling" -> Interest.BOWLING
            "boxing" -> Interest.BOXING
            "bungee_jumping" -> Interest.BUNGEE_JUMPING
            "cake" -> Interest.CAKE
            "camping" -> Interest.CAMPING
            "candy" -> Interest.CANDY
            "cat_person" -> Interest.CAT_PERSON
            "cheesesteak" -> Interest.CHEESESTEAK
            "chill" -> Interest.CHILL
            "chilling" -> Interest.CHILLING
            "chocolate" -> Interest.CHOCOLATE
            "classical" -> Interest.CLASSICAL
            "clubbing" -> Interest.CLUBBING
            "cocktails" -> Interest.COCKTAILS
            "coffee" -> Interest.COFFEE
            "comedy_shows" -> Interest.COMEDY_SHOWS
            "concerts" -> Interest.CONCERTS
            "cooking" -> Interest.COOKING
            "country" -> Interest.COUNTRY
            "crafting" -> Interest.CRAFTING
            "creative" -> Interest.CREATIVE
            "cricket" -> Interest.CRICKET
            "cruises" -> Interest.CRUISES
            "cycling" -> Interest.CYCLING
            "dance" -> Interest.DANCE
            "dancing" -> Interest.DANCING
            "darts" -> Interest.DARTS
            "desi" -> Interest.DESI
            "design" -> Interest.DESIGN
            "disco" -> Interest.DISCO
            "diy" -> Interest.DIY
            "dog_person" -> Interest.DOG_PERSON
            "drawing" -> Interest.DRAWING
            "drums" -> Interest.DRUMS
            "easygoing" -> Interest.EASYGOING
            "edm" -> Interest.EDM
            "emo" -> Interest.EMO
            "energetic" -> Interest.ENERGETIC
            "equestrian" -> Interest.EQUESTRIAN
            "family" -> Interest.FAMILY
            "fashionista" -> Interest.FASHIONISTA
            "feminist" -> Interest.FEMINIST
            "fencing" -> Interest.FENCING
            "festivals" -> Interest.FESTIVALS
            "figure_skating" -> Interest.FIGURE_SKATING
            "fishing" -> Interest.FISHING
            "fitness" -> Interest.FITNESS
            "folk" -> Interest.FOLK
            "football" -> Interest.FOOTBALL
            "fries" -> Interest.FRIES
            "games" -> Interest.GAMES
            "gardening" -> Interest.GARDENING
            "golf" -> Interest.GOLF
            "gospel" -> Interest.GOSPEL
            "guitar" -> Interest.GUITAR
            "gymnastics" -> Interest.GYMNASTICS
            "gyro" -> Interest.GYRO
            "hang_gliding" -> Interest.HANG_GLIDING
            "happy_hour" -> Interest.HAPPY_HOUR
            "healthy" -> Interest.HEALTHY
            "health_wellness" -> Interest.HEALTH_WELLNESS
            "hiking" -> Interest.HIKING
            "hip_hop" -> Interest.HIP_HOP
            "homebody" -> Interest.HOMEBODY
            "horror" -> Interest.HORROR
            "house" -> Interest.HOUSE
            "hygge" -> Interest.HYGGE
            "ice_cream" -> Interest.ICE_CREAM
            "ice_hockey" -> Interest.ICE_HOCKEY
            "ice_skating" -> Interest.ICE_SKATING
            "indie" -> Interest.INDIE
            "influencer" -> Interest.INFLUENCER
            "jazz" -> Interest.JAZZ
            "jet_skiing" -> Interest.JET_SKIING
            "judo" -> Interest.JUDO
            "karaoke" -> Interest.KARAOKE
            "karate" -> Interest.KARATE
            "keto" -> Interest.KETO
            "kickboxing" -> Interest.KICKBOXING
            "k_pop" -> Interest.K_POP
            "latin" -> Interest.LATIN
            "lgbtq" -> Interest.LGBTQ
            "makeup_artist" -> Interest.MAKEUP_ARTIST
            "metal" -> Interest.METAL
            "military" -> Interest.MILITARY
            "morning_shows" -> Interest.MORNING_SHOWS
            "mountain_biking" -> Interest.MOUNTAIN_BIKING
            "movies" -> Interest.MOVIES
            "music" -> Interest.MUSIC
            "musician" -> Interest.MUSICIAN
            "nerd" -> Interest.NERD
            "new_cities" -> Interest.NEW_CITIES
            "night_life" -> Interest.NIGHT_LIFE
            "outgoing" -> Interest.OUTGOING
            "painting" -> Interest.PAINTING
            "parks" -> Interest.PARKS
            "party_animal" -> Interest.PARTY_ANIMAL
            "passionate" -> Interest.PASSIONATE
            "pasta" -> Interest.PASTA
            "patient" -> Interest.PATIENT
            "pescatarian" -> Interest.PESCATARIAN
            "pets" -> Interest.PETS
            "photography" -> Interest.PHOTOGRAPHY
            "piano" -> Interest.PIANO
            "picky_eater" -> Interest.PICKY_EATER
            "picnics" -> Interest.PICNICS
            "pizza" -> Interest.PIZZA
            "playing_sports" -> Interest.PLAYING_SPORTS
            "podcasts" -> Interest.PODCASTS
            "poetry" -> Interest.POETRY
            "pool" -> Interest.POOL
            "pop" -> Interest.POP
            "pottery" -> Interest.POTTERY
            "punk" -> Interest.PUNK
            "rap" -> Interest.RAP
            "reading" -> Interest.READING
            "religious" -> Interest.RELIGIOUS
            "restaurants" -> Interest.RESTAURANTS
            "road_trips" -> Interest.ROAD_TRIPS
            "rock" -> Interest.ROCK
            "rock_climbing" -> Interest.ROCK_CLIMBING
            "roller_skating" -> Interest.ROLLER_SKATING
            "romantic_comedy" -> Interest.ROMANTIC_COMEDY
            "rugby" -> Interest.RUGBY
            "running" -> Interest.RUNNING
            "r_b" -> Interest.R_B
            "scuba_diving" -> Interest.SCUBA_DIVING
            "shy" -> Interest.SHY
            "singer" -> Interest.SINGER
            "singing" -> Interest.SINGING
            "skateboarding" -> Interest.SKATEBOARDING
            "skiing" -> Interest.SKIING
            "sky_diving" -> Interest.SKY_DIVING
            "sleeping" -> Interest.SLEEPING
            "snowboarding" -> Interest.SNOWBOARDING
            "soccer" -> Interest.SOCCER
            "soul" -> Interest.SOUL
            "staycation" -> Interest.STAYCATION
            "steak" -> Interest.STEAK
            "sumo_wrestling" -> Interest.SUMO_WRESTLING
            "surfing" -> Interest.SURFING
            "sushi" -> Interest.SUSHI
            "sweet_tooth" -> Interest.SWEET_TOOTH
            "swimming" -> Interest.SWIMMING
            "table_tennis" -> Interest.TABLE_TENNIS
            "tacos" -> Interest.TACOS
            "taekwondo" -> Interest.TAEKWONDO
            "take_out" -> Interest.TAKE_OUT
            "tattoos" -> Interest.TATTOOS
            "tea" -> Interest.TEA
            "tennis" -> Interest.TENNIS
            "tequila" -> Interest.TEQUILA
            "theater" -> Interest.THEATER
            "travel_abroad" -> Interest.TRAVEL_ABROAD
            "tree_hugger" -> Interest.TREE_HUGGER
            "trendsetter" -> Interest.TRENDSETTER
            "tv" -> Interest.TV
            "vegan" -> Interest.VEGAN
            "vegetarian" -> Interest.VEGETARIAN
            "video_blogger" -> Interest.VIDEO_BLOGGER
            "video_games" -> Interest.VIDEO_GAMES
            "volleyball" -> Interest.VOLLEYBALL
            "volunteering" -> Interest.VOLUNTEERING
            "walking" -> Interest.WALKING
            "watching_sports" -> Interest.WATCHING_SPORTS
            "water_skiing" -> Interest.WATER_SKIING
            "weight_lifting" -> Interest.WEIGHT_LIFTING
            "whiskey" -> Interest.WHISKEY
            "wind_surfing" -> Interest.WIND_SURFING
            "wine" -> Interest.WINE
            "wings" -> Interest.WINGS
            "wood_working" -> Interest.WOOD_WORKING
            "writing" -> Interest.WRITING
            else -> null
        }
    }

    /**
     * A null list gives emptyList() rather than null, so callers can iterate without a null check.
     */
    @JvmStatic
    fun parseLookingFors(json: List<String?>?): List<LookingFor> {
        if (json == null) {
            return emptyList()
        }
        // No presizing, because the output may be shorter than the input when entries are dropped.
        val lookingFors = ArrayList<LookingFor>()
        for (lookingFor in json) {
            // Unknown or null entries are skipped without an error. For example, ["dating",
            // "bogus", null, "chat"] gives [DATING, CHAT], keeping order and any duplicates.
            parseLookingFor(lookingFor)?.let { lookingFors.add(it) }
        }
        return lookingFors
    }

    /**
     * Same rules as parseLookingFors: null gives an empty list, unrecognized tokens are dropped,
     * and the surviving entries keep their order.
     */
    @JvmStatic
    fun parseInterests(json: List<String?>?): List<Interest> {
        if (json == null) {
            return emptyList()
        }
        val interests = ArrayList<Interest>()
        for (interest in json) {
            // Relies on parseInterest returning null for unknown text. If a new token is missing
            // there, it is filtered out here without any error.
            parseInterest(interest)?.let { interests.add(it) }
        }
        return interests
    }

    /**
     * Takes a Collection rather than a List, so the output order follows the input's iteration
     * order. A HashSet input gives no defined order.
     */
    @JvmStatic
    fun parseEthnicities(json: Collection<String?>?): List<Ethnicity> {
        if (json == null) {
            return emptyList()
        }
        val ethnicities = ArrayList<Ethnicity>()
        for (ethnicity in json) {
            // For example, ["white", "native", "unknown"] gives [WHITE, NATIVE_AMERICAN], because
            // the unmatched token is dropped.
            parseEthnicity(ethnicity)?.let { ethnicities.add(it) }
        }
        return ethnicities
    }

    /**
     * The declared element type is nullable, but the let call below adds only non-null results, so
     * the returned list never contains null.
     */
    @JvmStatic
    fun parseBodyTypes(json: List<String?>?): List<BodyType?> {
        if (json == null) {
            return emptyList()
        }
        // Starts empty because an unknown token such as "curvy" contributes nothing, so the result
        // may be shorter than the input.
        val bodyTypes = ArrayList<BodyType?>()
        for (bodyType in json) {
            parseBodyType(bodyType)?.let { bodyTypes.add(it) }
        }
        // A null input list gives emptyList() above. Otherwise this is a new ArrayList that holds
        // only recognized body types.
        return bodyTypes
    }
}
