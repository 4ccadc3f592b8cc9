/*
 * Declares a class that has no members, state or behaviour.
 */
package com.sollario.peltato.utilities

class SectionFetchQueueSystem {
}
