package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Custom Gson deserializer that handles fields that may be a string, a number
 * or a boolean in the JSON response.
 */
class FlexibleStringDeserializer : JsonDeserializer<String> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): String {
        // Never fails on shape: arrays and objects come back as their raw JSON text.
        return when {
            json.isJsonPrimitive -> {
                val primitive = json.asJsonPrimitive
                when {
                    primitive.isString -> primitive.asString
                    // A number or boolean becomes its text, so 42 gives "42" and true gives
                    // "true".
                    primitive.isNumber -> primitive.asNumber.toString()
                    primitive.isBoolean -> primitive.asBoolean.toString()
                    else -> json.toString()
                }
            }
            else -> json.toString()
        }
    }
}
