/*
 * Declares an empty final class with no fields or methods.
 */
package com.sollario.peltato.components.reader.manager;

public final class PeltatoAdvertManager$$ExternalSyntheticBackport0 {}
