/*
 * Holds the namespaced keys for ammo count, ammo id and gun id; initialize must run before any key
 * is read.
 */
package org.norsarix.nodiagn.guns

import org.bukkit.NamespacedKey
import org.norsarix.nodiagn.NodiaGNPlugin

object GunKeys {
    lateinit var AMMO_KEY: NamespacedKey
    lateinit var AMMO_ID_KEY: NamespacedKey
    lateinit var GUN_ID_KEY: NamespacedKey

    fun initialize(plugin: NodiaGNPlugin) {
        AMMO_KEY = NamespacedKey(plugin, "ammo")
        AMMO_ID_KEY = NamespacedKey(plugin, "ammo_id")
        GUN_ID_KEY = NamespacedKey(plugin, "gun_id")
    }
}
