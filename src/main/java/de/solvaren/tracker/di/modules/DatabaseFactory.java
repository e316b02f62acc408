/*
 * Produces the DatabaseProvider by passing three inputs to AppModule.provideDatabase: the
 * Application, a Room builder for Database and a DatabaseKeyManager. get() pulls each one from its
 * provider in that order only when it runs, so neither the builder nor the key manager is created
 * when the factory is constructed.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import androidx.room.RoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.core.DatabaseKeyManager;
import de.solvaren.tracker.internal.persistence.database.Database;
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider;

import javax.inject.Provider;

public final class DatabaseFactory implements Factory<DatabaseProvider> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Typed as a Room builder for Database, the same type RoomDatabaseBuilderFactory supplies.
   */
  private final Provider<RoomDatabase.Builder<Database>> builderProvider;

  /**
   * Supplies the DatabaseKeyManager that provideDatabase receives as its last argument.
   */
  private final Provider<DatabaseKeyManager> converterProvider;

  public DatabaseFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<RoomDatabase.Builder<Database>> builderProvider,
      Provider<DatabaseKeyManager> converterProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.builderProvider = builderProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public DatabaseProvider get() {
    return provideDatabase(module, applicationProvider.get(), builderProvider.get(), converterProvider.get());
  }

  public static DatabaseFactory create(AppModule module, Provider<Application> applicationProvider,
      Provider<RoomDatabase.Builder<Database>> builderProvider,
      Provider<DatabaseKeyManager> converterProvider) {
    return new DatabaseFactory(module, applicationProvider, builderProvider, converterProvider);
  }

  public static DatabaseProvider provideDatabase(AppModule instance, Application context,
      RoomDatabase.Builder<Database> builder, DatabaseKeyManager converter) {
    // Arguments must follow provideDatabase's order: context, builder, key manager. A null
    // DatabaseProvider from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(context, builder, converter));
  }
}
