/*
 * Firing modes, named by a gun config's firingMode key.
 */
package org.norsarix.nodiagn.guns

enum class FiringMode {
    SINGLE, BURST, GRENADE
}
