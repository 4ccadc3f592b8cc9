/*
 * Declares no fields or methods, so an instance carries nothing beyond its class.
 */
package com.sollario.peltato.models;

public class DividerModel {
}
