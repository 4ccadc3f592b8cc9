/*
 * Carries a video id and title between Android components as a Parcelable, writing both strings in
 * a fixed order that the Creator reads back in the same order.
 */
package com.sollario.peltato.datalayer.model.article

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ArticleViewerVideoData(
    val videoId: String,
    val videoTitle: String,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeString(videoTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleViewerVideoData> = Creator()
    }

    class Creator : Parcelable.Creator<ArticleViewerVideoData> {
        override fun createFromParcel(parcel: Parcel): ArticleViewerVideoData {
            // Reads must follow the write order, and a null string makes the !! throw.
            return ArticleViewerVideoData(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ArticleViewerVideoData?> {
            return arrayOfNulls(size)
        }
    }
}
