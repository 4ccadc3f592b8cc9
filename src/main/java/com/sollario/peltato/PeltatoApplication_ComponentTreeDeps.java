/*
 * An empty class that declares no fields, methods or behaviour.
 */
package com.sollario.peltato;

public final class PeltatoApplication_ComponentTreeDeps {

}
