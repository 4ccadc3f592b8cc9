/*
 * Describes one article to open and builds it from a deep link, a bare URL, a section-front card
 * or a navigation action; the card and action factories return null when there is no feed URL. The
 * class is kotlinx-serializable and also implements Parcelable by hand. For parceling,
 * writeToParcel and CREATOR must handle the same five fields in the same order, or every later
 * field is read from the wrong slot.
 */
package com.sollario.peltato.datalayer.model

import android.os.Parcel
import android.os.Parcelable
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.push.DeepLink
import kotlinx.serialization.Serializable

@Serializable
data class IndividualArticle(
    val url: String,
    val id: String,
    val type: String,
    val isFromDeepLink: Boolean = false,
    val deepLinkPath: String? = null
) : Parcelable {
    companion object {
        /**
         * This is the only factory that sets isFromDeepLink to true and fills deepLinkPath.
         */
        fun fromDeepLink(deepLink: DeepLink.ArticleDeepLink): IndividualArticle {
            return IndividualArticle(
                url = deepLink.url,
                id = deepLink.id,
                type = deepLink.type,
                isFromDeepLink = true,
                deepLinkPath = deepLink.path
            )
        }
        fun fromUrl(
            url: String,
            id: String? = null,
            type: String = CardType.ARTICLE.value
        ): IndividualArticle {
            // A null id becomes an empty string, so id is never null but can be empty.
            return IndividualArticle(url = url, id = id ?: "", type = type)
        }
        fun fromCard(card: Card): IndividualArticle? {
            val id = card.id
            // A card with a null or empty id gives null, while fromUrl and fromAction fall back to
            // an empty id.
            if (id.isNullOrEmpty()) {
                return null
            }
            val url = card.action?.feedUrl ?: return null
            val type = card.type ?: CardType.ARTICLE.value
            return IndividualArticle(url = url, id = id, type = type, isFromDeepLink = false)
        }

        fun fromAction(action: Action): IndividualArticle? {
            val url = action.feedUrl ?: return null
            // When the action has no content, the id is left empty instead of returning null.
            val id = action.content ?: ""
            return IndividualArticle(
                url = url,
                id = id,
                type = action.type ?: CardType.ARTICLE.value,
                isFromDeepLink = false
            )
        }
        
        @JvmField
        val CREATOR: Parcelable.Creator<IndividualArticle> = object : Parcelable.Creator<IndividualArticle> {
            override fun createFromParcel(parcel: Parcel): IndividualArticle {
                // Fields are read in the order writeToParcel writes them. The !! on the first
                // three strings throws if a null was written there.
                return IndividualArticle(
                    url = parcel.readString()!!,
                    id = parcel.readString()!!,
                    type = parcel.readString()!!,
                    isFromDeepLink = parcel.readInt() != 0,
                    deepLinkPath = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<IndividualArticle?> {
                return arrayOfNulls(size)
            }
        }
    }
    
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(id)
        dest.writeString(type)
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero value as true.
        dest.writeInt(if (isFromDeepLink) 1 else 0)
        dest.writeString(deepLinkPath)
    }
}
