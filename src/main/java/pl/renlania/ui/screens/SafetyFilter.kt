/*
 * Each safety filter pairs a display label with a test on a Species.
 */
package pl.renlania.ui.screens

import pl.renlania.data.atlas.Species

internal enum class SafetyFilter(val label: String, val test: (Species) -> Boolean) {
    WSZYSTKIE("Wszystkie", { true }),
    JADALNE("Jadalne", { it.collectible }),
    /**
     * A subset of JADALNE: collectible species with at least one dangerous lookalike.
     */
    UWAGA("Z groźnym sobowtórem", { it.collectible && it.dangerousLookalikes.isNotEmpty() }),
    TRUJACE("Trujące", { it.edibility.dangerous }),
    CHRONIONE("Chronione", { it.protected }),
}
