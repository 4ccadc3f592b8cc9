/*
 * Declares a parser class in this package that has no members.
 */
package com.sollario.peltato.downloads;

public class Parser_Images {
}
