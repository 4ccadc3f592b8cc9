/*
 * Room database kept in a single named file holding the coordinates table, with one static
 * instance set by create and read by getInstance.
 */
package com.peltato.readerui.components.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.peltato.readerui.models.PeltatoMediaObjectCoords;

@Database(entities = {PeltatoMediaObjectCoords.class}, version = 1, exportSchema = true)
public abstract class PeltatoMediaObjectCoordsDatabase extends RoomDatabase
{
	private static final String DB_NAME = "peltatoMediaObjectCoords.db";

	public abstract PeltatoMedaObjectCoordsDao getDao();

	private volatile static PeltatoMediaObjectCoordsDatabase instance;

	// Builds a new database on every call and replaces the shared instance.
	public static PeltatoMediaObjectCoordsDatabase create(Context context)
	{
		instance = Room.databaseBuilder(context, PeltatoMediaObjectCoordsDatabase.class, DB_NAME)
				.build();
		return instance;
	}

	// Returns null until create has run at least once.
	public static synchronized PeltatoMediaObjectCoordsDatabase getInstance()
	{
		return instance;
	}

}
