/*
 * Empty LibraryGlideModule subclass that registers no components or options of its own.
 */
package com.sollario.reader_sdk.component.images.glide;

import com.bumptech.glide.module.LibraryGlideModule;

public class PSGlideModule extends LibraryGlideModule {
}
