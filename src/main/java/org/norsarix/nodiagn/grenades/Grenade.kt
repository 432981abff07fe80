/*
 * Reads a grenade config into a Grenade and builds its snowball item, which carries the name,
 * model data and id. The id is stored under GunKeys.GUN_ID_KEY.
 */
package org.norsarix.nodiagn.grenades

import org.bukkit.Material
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.norsarix.nodiagn.guns.GunKeys

data class Grenade(val id: Int, val name: String, val damage: Double, val explosionTime: Int, val customModelData: Int) {
    companion object {
        fun fromConfig(config: YamlConfiguration): Grenade {
            // Missing numeric keys read as 0 or 0.0, so a config without ExplosionTime gives
            // explosionTime 0.
            val id = config.getInt("ID")
            val name = config.getString("Name") ?: "Unknown Grenade"
            val damage = config.getDouble("Damage")
            val explosionTime = config.getInt("ExplosionTime")
            val customModelData = config.getInt("CustomModelData")
            return Grenade(id, name, damage, explosionTime, customModelData)
        }
    }

    fun createGrenadeItem(): ItemStack {
        val item = ItemStack(Material.SNOWBALL)
        item.itemMeta?.apply {
            setDisplayName(name)
            setCustomModelData(this@Grenade.customModelData)
        }?.also { meta ->
            meta.persistentDataContainer.set(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER, id)
            // The edited meta only takes effect once it is assigned back; if itemMeta is null, the
            // bare snowball is returned.
            item.itemMeta = meta
        }
        return item
    }
}
