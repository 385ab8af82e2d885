/*
 * Declares a final class with no members, fields or behavior; it cannot be subclassed.
 */
package com.melneno.sem.core;

public final class CoreMarker {
}
