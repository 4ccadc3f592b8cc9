/*
 * Room access to media-object coordinates, keyed by edition and page number. A list insert runs in
 * one transaction, and a duplicate key aborts it.
 */
package com.peltato.readerui.components.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.peltato.readerui.models.PeltatoMediaObjectCoords;

import java.util.List;

@Dao
public interface PeltatoMedaObjectCoordsDao
{
	//Insert
	@Insert(onConflict = OnConflictStrategy.ABORT)
	void insert(List<PeltatoMediaObjectCoords> mediaObjectCoords);

	/**
	 * Edition and page together form the primary key, so at most one row matches; returns null
	 * when none does.
	 */
	@Query("SELECT * FROM PeltatoMediaObjectCoords WHERE editionGuid=:editionGuid AND pageNum=:pageNum")
	PeltatoMediaObjectCoords getMediaObject(String editionGuid, int pageNum);

	@Query("SELECT COUNT() FROM PeltatoMediaObjectCoords WHERE editionGuid=:editionGuid")
	int getRowCount(String editionGuid);

	@Query("DELETE FROM PeltatoMediaObjectCoords WHERE editionGuid=:editionGuid")
	void delete(String editionGuid);

}
