/*
 * Declares an empty class with no fields or methods.
 */
package com.sollario.peltato.downloads.reader;

public class ND_DownloadManager
{
}
