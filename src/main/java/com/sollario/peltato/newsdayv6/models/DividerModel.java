/*
 * An empty type with no fields or methods; instances carry no data.
 */
package com.sollario.peltato.newsdayv6.models;

public class DividerModel {

}
