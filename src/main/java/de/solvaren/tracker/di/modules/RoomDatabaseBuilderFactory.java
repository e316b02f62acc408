/*
 * Supplies a Room builder for the Database class from AppModule.provideDatabaseBuilder, given the
 * Application. get() resolves the Application and calls the module each time it runs. The
 * builder's type matches what DatabaseFactory takes.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import androidx.room.RoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.internal.persistence.database.Database;

import javax.inject.Provider;

public final class RoomDatabaseBuilderFactory implements Factory<RoomDatabase.Builder<Database>> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public RoomDatabaseBuilderFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RoomDatabase.Builder<Database> get() {
    return provideRoomDatabaseBuilder(module, applicationProvider.get());
  }

  public static RoomDatabaseBuilderFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new RoomDatabaseBuilderFactory(module, applicationProvider);
  }

  public static RoomDatabase.Builder<Database> provideRoomDatabaseBuilder(AppModule instance,
      Application context) {
    // Only the builder is returned, and no build() call is made here, so this factory never opens
    // the database.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseBuilder(context));
  }
}
