/*
 * Declares an empty MainScreen class with no members or behaviour.
 */
package com.sollario.peltato.ui.screen

class MainScreen
