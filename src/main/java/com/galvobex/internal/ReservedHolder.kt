/*
 * Declares an empty public class with no members or state.
 */
package com.galvobex.internal

public class ReservedHolder
