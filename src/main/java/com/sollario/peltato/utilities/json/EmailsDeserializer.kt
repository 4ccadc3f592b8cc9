/*
 * Turns a JSON emails value that may be a single string or an array of strings into a Kotlin list
 * for Gson. Null, JSON null, numbers, booleans and objects each yield an empty list, not an error.
 */
package com.sollario.peltato.utilities.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Handles emails field that may come as a string or array of strings from the API.
 */
class EmailsDeserializer : JsonDeserializer<List<String>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<String> {
        if (json == null || json.isJsonNull) {
            return emptyList()
        }
        return if (json.isJsonArray) {
            // Null entries are dropped, so ["a", null, "b"] becomes ["a", "b"].
            json.asJsonArray.mapNotNull { 
                it?.takeIf { !it.isJsonNull }?.asString 
            }
        } else if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            listOf(json.asString)
        } else {
            emptyList()
        }
    }
}
