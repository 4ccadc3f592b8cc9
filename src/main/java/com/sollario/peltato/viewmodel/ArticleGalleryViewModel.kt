/*
 * Keeps the image gallery for an article as Compose state. The gallery is either parsed from a
 * JSON string or set directly from an existing model.
 */
package com.sollario.peltato.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sollario.peltato.datalayer.model.article.ImageGalleryModel
import kotlinx.coroutines.launch

class ArticleGalleryViewModel : ViewModel() {

    private val _images: MutableState<ImageGalleryModel?> = mutableStateOf<ImageGalleryModel?>(null)
    val images: State<ImageGalleryModel?> = _images

    fun getImageGallery(imageList: String){
        viewModelScope.launch {
            // The whole string must decode to one ImageGalleryModel object, and a JSON null gives
            // a null model.
            _images.value = Gson().fromJson(imageList, ImageGalleryModel::class.java)
        }
    }

    fun updateGalleryModel(galleryModel: ImageGalleryModel){
        _images.value = galleryModel
    }
}
