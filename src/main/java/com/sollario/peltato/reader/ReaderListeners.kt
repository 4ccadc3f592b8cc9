/*
 * Declares the callback interfaces that report the results of reader downloads, config loads,
 * edition content, disk access and login checks back to callers. Most split outcomes into success
 * and failure methods; DiskAccessListener and LoginListener have a single method.
 * CoreDownloadListerner also has a separate callback for the download URL. Several failure methods
 * pass a nullable URL or error, so implementations must accept null.
 */
package com.sollario.peltato.reader

import com.sollario.downloads.components.BaseError
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class ReaderListeners {

    //Listeners
    interface CoreDownloadListerner {
        fun downloadSuccessful(editionList: List<ReaderEdition>)
        fun downloadFailed(url: String?, error: BaseError?)
        fun downloadUrl(downloadURL: String)
    }

    interface IndividualStuffsDownloadListerner {
        fun downloadSuccessful(contentData: Any?)
        fun downloadFailed(url: String?, error: BaseError?)
    }

    interface ConfigDownloadListener {
        fun onSuccess(content: PSConfig)
        fun onFailed(ex: ContentException)
    }

    interface EditionContentListener {
        fun onSuccess(edition: ReaderEdition?)
        fun onFailed(ex: ContentException?)
    }

    interface DiskAccessListener {
        fun onSuccess(string: String)
    }

    interface LoginListener {
        fun loginResult(loginCheckReaction: PeltatoEnums.LoginCheckReaction)
    }
}
