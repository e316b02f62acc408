/*
 * Declares a class with no constructor parameters, properties or methods.
 */
package de.solvaren.tracker

class TransmissionEventErrorExternalSynthetic0
