/*
 * Koin module with a single Room database for the whole app, built on the application context and
 * stored in the file "calrivex_database".
 */
package de.calrivex.database.di

import de.calrivex.database.CalriVexDatabase

import androidx.room.Room

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val databaseModule: Module = module {
  single {
    Room.databaseBuilder(
      androidContext().applicationContext,
      CalriVexDatabase::class.java,
      "calrivex_database"
    ).build()
  }
}
