/*
 * Builds an Action for Gson from a JSON value that is either a bare string or an object; Gson uses
 * it only once it is registered as a type adapter.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ActionDeserializer : JsonDeserializer<Action> {
    @Throws(com.google.gson.JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Action {
        return when {
            // A bare string becomes a post action with that string as its feedUrl, so "/feed/1"
            // gives Action(null, "/feed/1", "post").
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                // Handle the case where action is just a string
                Action(
                    content = null,
                    feedUrl = json.asString,
                    type = "post"
                )
            }

            json.isJsonObject -> {
                // Handle the case where action is an object
                val jsonObject = json.asJsonObject
                // Missing keys and explicit JSON nulls both map to null.
                Action(
                    content = jsonObject.get("content")?.takeUnless { it.isJsonNull }?.asString,
                    feedUrl = jsonObject.get("feedUrl")?.takeUnless { it.isJsonNull }?.asString,
                    type = jsonObject.get("type")?.takeUnless { it.isJsonNull }?.asString
                )
            }

            else -> {
                // Numbers, booleans and arrays fail here.
                throw JsonParseException("Action field must be either a string or an object")
            }
        }
    }
}
