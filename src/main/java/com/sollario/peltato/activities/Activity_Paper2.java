/*
 * Adds nothing to Activity_Basic and gives only a separate activity class.
 */
package com.sollario.peltato.activities;

public class Activity_Paper2 extends Activity_Basic {

}
