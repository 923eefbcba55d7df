/*
 * Holds the fixed interest sets that back each InterestCategory constant, one set per category.
 * The sets are module-internal top-level values, and the JvmName annotation pins the Java facade
 * class name to InterestCategoryKt. They are read only through containsInterest, which is a set
 * lookup. An interest in none of the sets belongs to no category. Nothing here stops one interest
 * from appearing in two sets, so each membership test stands alone.
 */
@file:JvmName("InterestCategoryKt")

package sns.profile.view

import io.wondrous.sns.data.model.Interest

/**
 * Music genres with 24 entries. setOf keeps insertion order, so iteration follows this
 * alphabetical listing. Interest.MUSIC is not here but in activityInterests, so
 * containsInterest(MUSIC, Interest.MUSIC) is false, while the same check against ACTIVITY is true.
 */
internal val musicInterests = setOf(
      Interest.AFRO
    , Interest.ALTERNATIVE
    , Interest.ARAB
    , Interest.BLUES
    , Interest.CLASSICAL
    , Interest.COUNTRY
    , Interest.DESI
    , Interest.DISCO
    , Interest.EDM
    , Interest.FOLK
    , Interest.GOSPEL
    , Interest.HIP_HOP
    , Interest.HOUSE
    , Interest.INDIE
    , Interest.JAZZ
    , Interest.K_POP
    , Interest.LATIN
    , Interest.METAL
    , Interest.POP
    , Interest.PUNK
    , Interest.R_B
    , Interest.RAP
    , Interest.ROCK
    , Interest.SOUL
)

/**
 * Sports with 45 entries. PLAYING_SPORTS and WATCHING_SPORTS are absent here; they sit in
 * traitsValuesInterests, so the SPORTS category does not match them.
 */
internal val sportsInterests = setOf(
      Interest.ARCHERY
    , Interest.BADMINTON
    , Interest.BASEBALL
    , Interest.BASKETBALL
    , Interest.BOWLING
    , Interest.BOXING
    , Interest.BUNGEE_JUMPING
    , Interest.CRICKET
    , Interest.CYCLING
    , Interest.DARTS
    , Interest.EQUESTRIAN
    , Interest.FENCING
    , Interest.FIGURE_SKATING
    , Interest.FOOTBALL
    , Interest.GOLF
    , Interest.GYMNASTICS
    , Interest.HANG_GLIDING
    , Interest.ICE_HOCKEY
    , Interest.ICE_SKATING
    , Interest.JET_SKIING
    , Interest.JUDO
    , Interest.KARATE
    , Interest.KICKBOXING
    , Interest.MOUNTAIN_BIKING
    , Interest.POOL
    , Interest.ROCK_CLIMBING
    , Interest.ROLLER_SKATING
    , Interest.RUGBY
    , Interest.RUNNING
    , Interest.SCUBA_DIVING
    , Interest.SKATEBOARDING
    , Interest.SKIING
    , Interest.SKY_DIVING
    , Interest.SNOWBOARDING
    , Interest.SOCCER
    , Interest.SUMO_WRESTLING
    , Interest.SURFING
    , Interest.SWIMMING
    , Interest.TABLE_TENNIS
    , Interest.TAEKWONDO
    , Interest.TENNIS
    , Interest.VOLLEYBALL
    , Interest.WATER_SKIING
    , Interest.WEIGHT_LIFTING
    , Interest.WIND_SURFING
)

/**
 * Personality traits and values with 40 entries. It also holds hobby-like items such as BOOKS,
 * GAMES and RESTAURANTS, which therefore count only under TRAITS_VALUES.
 */
internal val traitsValuesInterests = setOf(
      Interest.ACTOR
    , Interest.ANIME_FAN
    , Interest.BLACK_LIVES_MATTER
    , Interest.BOOKS
    , Interest.BOSS
    , Interest.CAT_PERSON
    , Interest.CHILL
    , Interest.CREATIVE
    , Interest.DOG_PERSON
    , Interest.EASYGOING
    , Interest.EMO
    , Interest.ENERGETIC
    , Interest.FAMILY
    , Interest.FASHIONISTA
    , Interest.FEMINIST
    , Interest.GAMES
    , Interest.HEALTH_WELLNESS
    , Interest.HOMEBODY
    , Interest.INFLUENCER
    , Interest.LGBTQ
    , Interest.MILITARY
    , Interest.MUSICIAN
    , Interest.NERD
    , Interest.NON_RELIGIOUS
    , Interest.OUTGOING
    , Interest.PARTY_ANIMAL
    , Interest.PASSIONATE
    , Interest.PATIENT
    , Interest.PETS
    , Interest.PLAYING_SPORTS
    , Interest.RELIGIOUS
    , Interest.RESTAURANTS
    , Interest.SHY
    , Interest.SINGER
    , Interest.TATTOOS
    , Interest.TREE_HUGGER
    , Interest.TRENDSETTER
    , Interest.VIDEO_BLOGGER
    , Interest.VOLUNTEERING
    , Interest.WATCHING_SPORTS
)

/**
 * Travel and outdoor interests, the smallest set with 10 entries. HIKING is here and not among the
 * sports.
 */
internal val travelInterests = setOf(
      Interest.BEACHES
    , Interest.CAMPING
    , Interest.CRUISES
    , Interest.HIKING
    , Interest.NEW_CITIES
    , Interest.PARKS
    , Interest.PICNICS
    , Interest.ROAD_TRIPS
    , Interest.STAYCATION
    , Interest.TRAVEL_ABROAD
)

/**
 * Hobbies and activities with 32 entries. DANCING is here, while the separate DANCE constant
 * belongs to entertainmentInterests.
 */
internal val activityInterests = setOf(
      Interest.ART
    , Interest.BAKING
    , Interest.BINGE_WATCHING
    , Interest.BOARD_GAMES
    , Interest.CHILLING
    , Interest.CLUBBING
    , Interest.COOKING
    , Interest.CRAFTING
    , Interest.DANCING
    , Interest.DESIGN
    , Interest.DIY
    , Interest.DRAWING
    , Interest.DRUMS
    , Interest.FISHING
    , Interest.FITNESS
    , Interest.GARDENING
    , Interest.GUITAR
    , Interest.HAPPY_HOUR
    , Interest.HYGGE
    , Interest.MAKEUP_ARTIST
    , Interest.MUSIC
    , Interest.NIGHT_LIFE
    , Interest.PAINTING
    , Interest.PHOTOGRAPHY
    , Interest.PIANO
    , Interest.POTTERY
    , Interest.READING
    , Interest.SINGING
    , Interest.SLEEPING
    , Interest.WALKING
    , Interest.WOOD_WORKING
    , Interest.WRITING
)

/**
 * Entertainment with 17 entries, covering shows, media and events. VIDEO_GAMES is here and is
 * distinct from GAMES and BOARD_GAMES, which live in other sets.
 */
internal val entertainmentInterests = setOf(
      Interest.ACTION
    , Interest.AUDIO_BOOKS
    , Interest.BALLET
    , Interest.COMEDY_SHOWS
    , Interest.CONCERTS
    , Interest.DANCE
    , Interest.FESTIVALS
    , Interest.HORROR
    , Interest.KARAOKE
    , Interest.MORNING_SHOWS
    , Interest.MOVIES
    , Interest.PODCASTS
    , Interest.POETRY
    , Interest.ROMANTIC_COMEDY
    , Interest.THEATER
    , Interest.TV
    , Interest.VIDEO_GAMES
)

/**
 * Food and drink with 30 entries, mixing dishes, drinks and diets such as KETO and VEGAN.
 */
internal val foodDrinkInterests = setOf(
      Interest.BBQ
    , Interest.BEER
    , Interest.BOURBON
    , Interest.CAKE
    , Interest.CANDY
    , Interest.CHEESESTEAK
    , Interest.CHOCOLATE
    , Interest.COCKTAILS
    , Interest.COFFEE
    , Interest.FRIES
    , Interest.GYRO
    , Interest.HEALTHY
    , Interest.ICE_CREAM
    , Interest.KETO
    , Interest.PASTA
    , Interest.PESCATARIAN
    , Interest.PICKY_EATER
    , Interest.PIZZA
    , Interest.STEAK
    , Interest.SUSHI
    , Interest.SWEET_TOOTH
    , Interest.TACOS
    , Interest.TAKE_OUT
    , Interest.TEA
    , Interest.TEQUILA
    , Interest.VEGAN
    , Interest.VEGETARIAN
    , Interest.WHISKEY
    , Interest.WINE
    , Interest.WINGS
)
