/*
 * Reads an ammo config into Ammo and builds a paper item carrying its name, lore and id, with the
 * id stored under GunKeys.AMMO_ID_KEY.
 */
package org.norsarix.nodiagn.guns

import org.bukkit.Material
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

data class Ammo(val id: Int, val displayName: String, val lore: List<String>) {
    companion object {
        fun fromConfig(config: YamlConfiguration): Ammo {
            val id = config.getInt("ID")
            val name = config.getString("Name") ?: "Unknown Ammo"
            // A missing Lore key gives an empty list, so the item has no lore lines.
            val lore = config.getStringList("Lore")
            return Ammo(id, name, lore)
        }
    }

    fun createAmmoItem(): ItemStack {
        val item = ItemStack(Material.PAPER)
        item.itemMeta?.apply {
            setDisplayName(this@Ammo.displayName)
            this.lore = this@Ammo.lore
        }?.also { meta ->
            meta.persistentDataContainer.set(GunKeys.AMMO_ID_KEY, PersistentDataType.INTEGER, id)
            item.itemMeta = meta
        }
        return item
    }
}
