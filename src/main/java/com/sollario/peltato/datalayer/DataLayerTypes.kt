package com.sollario.peltato.datalayer

import kotlinx.coroutines.Dispatchers

/** A section's id, the key of the repository's section caches. */
typealias SectionId = String

/** A card's eTag, the key of its article. */
typealias ETag = String

/** The dispatcher that feed and score downloads run on: IO threads, a few at a time. */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
internal val downloadPool = Dispatchers.IO.limitedParallelism(4)
