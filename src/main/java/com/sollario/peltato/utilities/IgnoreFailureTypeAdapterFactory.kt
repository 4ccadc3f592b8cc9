package com.sollario.peltato.utilities

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Lets a feed parse when one of its values has an unexpected shape: that value is read as a tree
 * first, and if it does not convert to the declared type it becomes null instead of failing the
 * whole document.
 */
class IgnoreFailureTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val delegate = gson.getDelegateAdapter(this, type)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T? {
                val tree = elementAdapter.read(reader)
                return try {
                    delegate.fromJsonTree(tree)
                } catch (e: RuntimeException) {
                    null
                }
            }
        }
    }
}
