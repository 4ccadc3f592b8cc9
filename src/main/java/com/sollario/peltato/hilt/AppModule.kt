package com.sollario.peltato.hilt

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The app-wide module that the singleton component installs. Every binding the app's classes ask for is declared
 * by their @Inject constructors and the data modules, so it adds none.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule
