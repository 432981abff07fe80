/*
 * Reads a gun config into Gun and builds its item. createGunItem tags the stack with the gun id
 * and a given ammo count and shows that count in a last lore line. createADSItem copies such a
 * stack with only the custom model data changed.
 */
package org.norsarix.nodiagn.guns

import org.bukkit.Material
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

data class Gun(val id: Int, val name: String, val damage: Double, val maxAmmo: Int, val lore: List<String>, val firingMode: FiringMode, val ammoID: Int, val customModelData: Int, val adsModelData: Int) {
    companion object {
        fun fromConfig(config: YamlConfiguration): Gun {
            val id = config.getInt("ID")
            val name = config.getString("Name") ?: "Unknown"
            val damage = config.getDouble("Damage")
            val maxAmmo = config.getInt("Ammo")
            val lore = config.getStringList("Lore")
            // valueOf is case-sensitive and throws on an unknown name such as "burst"; only a
            // missing key falls back to SINGLE.
            val firingMode = FiringMode.valueOf(config.getString("firingMode") ?: "SINGLE")
            val ammoID = config.getInt("AmmoID")
            val customModelData = config.getInt("CustomModelData")
            val adsModelData = config.getInt("ADSModelData")
            return Gun(id, name, damage, maxAmmo, lore, firingMode, ammoID, customModelData, adsModelData)
        }
    }

    fun createGunItem(ammo: Int): ItemStack {
        val item = ItemStack(Material.WARPED_FUNGUS_ON_A_STICK)
        item.itemMeta?.apply {
            setDisplayName(name)
            // With ammo 5 and maxAmmo 30, the added line reads "Ammo: 5/30"; the shown count and
            // the one stored under AMMO_KEY come from the same argument.
            lore = this@Gun.lore + listOf("Ammo: $ammo/$maxAmmo")
            setCustomModelData(this@Gun.customModelData)
        }?.also { meta ->
            meta.persistentDataContainer.set(GunKeys.AMMO_KEY, PersistentDataType.INTEGER, ammo)
            meta.persistentDataContainer.set(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER, id)
            item.itemMeta = meta
        }
        return item
    }

    fun createADSItem(originalItem: ItemStack): ItemStack {
        // Cloning keeps the original's name, lore and persistent data, so only the model data
        // differs.
        val item = originalItem.clone()
        item.itemMeta?.apply {
            setCustomModelData(adsModelData)
        }?.also { meta ->
            item.itemMeta = meta
        }
        return item
    }
}
