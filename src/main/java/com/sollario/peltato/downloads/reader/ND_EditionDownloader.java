/*
 * Declares an empty interface, implemented by the full PDF retriever task.
 */
package com.sollario.peltato.downloads.reader;

public interface ND_EditionDownloader
{
}
