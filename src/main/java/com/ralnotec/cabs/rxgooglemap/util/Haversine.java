/*
 * Package-private static helper; theta is in radians, as Math.sin expects.
 */
package com.ralnotec.cabs.rxgooglemap.util;

/**
 * Haversine helper: returns sin^2(theta / 2).
 */
final class Haversine {
    static double haversine(double theta) {
        double sin = Math.sin(theta / 2);
        return sin * sin;
    }
}
