/*
 * Lets a nullable IndividualArticle travel as a navigation argument by encoding it as JSON. put
 * stores the JSON string in the Bundle, get reads it back through parseValue, and serializeAsValue
 * URI-encodes the JSON for use in route strings.
 */
package com.sollario.peltato.navigation

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import com.sollario.peltato.datalayer.model.IndividualArticle
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

val IndividualArticleNavType = object : NavType<IndividualArticle?>(isNullableAllowed = true) {
    override fun get(bundle: Bundle, key: String): IndividualArticle? {
        val value = bundle.getString(key)
        // A missing key yields null without attempting to decode anything.
        return if (value != null) parseValue(value) else null
    }

    override fun put(bundle: Bundle, key: String, value: IndividualArticle?) {
        bundle.putString(key, Json.encodeToString(IndividualArticle.serializer().nullable, value))
    }

    override fun parseValue(value: String): IndividualArticle? {
        return Json.decodeFromString(IndividualArticle.serializer().nullable, value)
    }

    override fun serializeAsValue(value: IndividualArticle?): String {
        return Uri.encode(Json.encodeToString(IndividualArticle.serializer().nullable, value))
    }
}
