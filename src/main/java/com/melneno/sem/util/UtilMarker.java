/*
 * Declares a final, memberless class in the util package that no class can extend.
 */
package com.melneno.sem.util;

public final class UtilMarker {
}
