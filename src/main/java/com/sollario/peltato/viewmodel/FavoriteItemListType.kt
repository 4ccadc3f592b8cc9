package com.sollario.peltato.viewmodel

import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.model.FavoriteItem

/**
 * Type used for deserializing the favorite item list data
 */
class FavoriteItemListType : TypeToken<List<FavoriteItem>>()
