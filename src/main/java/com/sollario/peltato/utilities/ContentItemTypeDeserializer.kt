/*
 * Gson deserializer that picks the concrete ContentItemType from the keys the JSON object
 * contains, then hands the object back to the context to deserialize as that class. A null
 * context, JSON that is not an object, or an object with neither key all throw JsonParseException.
 */
package com.sollario.peltato.utilities

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.sollario.peltato.datalayer.model.sectionfront.Content
import com.sollario.peltato.datalayer.model.sectionfront.ContentItemType
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel
import java.lang.reflect.Type

class ContentItemTypeDeserializer : JsonDeserializer<ContentItemType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ContentItemType {
        if(context == null)
            throw JsonParseException("JsonDeserializationContext is null")

        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
            ?: throw JsonParseException("JSON for ContentItemType is null or not a JsonObject: $json")

        // "scores" is tested first, so an object holding both "scores" and "items" becomes a
        // ScoresModel; the !! throws if the context yields null.
        return when {
            jsonObject.has("scores") -> context.deserialize<ContentItemType>(jsonObject, ScoresModel::class.java)!!
            jsonObject.has("items") -> context.deserialize<ContentItemType>(jsonObject, Content::class.java)!!
            else -> throw JsonParseException("Unknown ContentItemType in JSON, does not contain 'scores' or 'items' keys: $jsonObject")
        }
    }
}
