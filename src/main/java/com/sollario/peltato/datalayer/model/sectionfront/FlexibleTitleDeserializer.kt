package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Custom Gson deserializer that converts a JSON element into a [Title] object.
 */
class FlexibleTitleDeserializer : JsonDeserializer<Title> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): Title {
        return when {
            // If it's a string, create a Title object with that value
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                Title(json.asString)
            }
            // If it's an object, deserialize normally
            json.isJsonObject -> {
                // Only a JSON object reaches the standard Title mapping; !! throws if it yields
                // null.
                context.deserialize<Title>(json, Title::class.java)!!
            }
            // Fallback to empty Title if it's neither
            else -> {
                // Numbers, booleans and arrays give an empty Title instead of an error.
                Title("")
            }
        }
    }
}
