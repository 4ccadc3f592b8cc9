package com.sollario.peltato.viewmodel

import com.google.gson.reflect.TypeToken

/**
 * Type used for deserializing the show all states data
 */
class ShowAllStatesType : TypeToken<Map<String, Boolean>>()
