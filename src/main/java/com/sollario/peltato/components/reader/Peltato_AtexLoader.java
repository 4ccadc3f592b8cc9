/*
 * Declares a public class with no fields or methods, so it holds no state or behavior.
 */
package com.sollario.peltato.components.reader;

public class Peltato_AtexLoader {}
