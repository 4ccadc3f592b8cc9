package com.sollario.peltato.datalayer.model.article

/**
 * Only these seven fields carry over; any other ImageData property keeps its constructor default.
 */
fun ContentBody.toImageData(): ImageData {
    return ImageData(
        imagePath = imagePath,
        caption = caption,
        credit = credit,
        type = type,
        imagePathLarge = imagePathLarge,
        imagePathSmall = imagePathSmall,
        name = name
    )
}
