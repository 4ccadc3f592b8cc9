/*
 * Hilt module that binds the PeltaToRepository interface to PeltaToRepositoryImpl, so code that
 * depends only on the interface still receives the data-layer implementation.
 */
package com.sollario.peltato.di

import com.sollario.peltato.datalayer.PeltaToRepositoryImpl
import com.sollario.peltato.domain.PeltaToRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Anyone injecting PeltaToRepository gets the one shared PeltaToRepositoryImpl instance.
     */
    @Binds
    @Singleton
    abstract fun bindPeltaToRepository(
        impl: PeltaToRepositoryImpl
    ): PeltaToRepository
}
