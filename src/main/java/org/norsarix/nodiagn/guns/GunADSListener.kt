package org.norsarix.nodiagn.guns

import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerToggleSneakEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.norsarix.nodiagn.NodiaGNPlugin
import java.util.UUID

/**
 * Shows the aiming model by putting a copy of the held gun in the off hand while the player
 * sneaks.
 */
class GunADSListener(private val plugin: NodiaGNPlugin) : Listener {

    // What each sneaking player's off hand held before the aiming copy took its place.
    private val offHandItems = mutableMapOf<UUID, ItemStack>()

    @EventHandler
    fun onPlayerToggleSneak(event: PlayerToggleSneakEvent) {
        val player = event.player
        val item = player.inventory.itemInMainHand
        // A release takes the aiming copy away whatever the main hand holds now, so only a press
        // reaches the checks below: a main-hand item whose gun id resolves through getGunById.
        if (!event.isSneaking) return removeFakeADSModel(player)
        val meta = item.itemMeta ?: return
        val gunId = meta.persistentDataContainer.get(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER) ?: return
        // A missing ammo tag reads as 0, so the copy shows "Ammo: 0/max".
        val ammo = meta.persistentDataContainer.get(GunKeys.AMMO_KEY, PersistentDataType.INTEGER) ?: 0
        val gun = plugin.getGunById(gunId) ?: return

        addFakeADSModel(player, gun, ammo)
    }

    private fun addFakeADSModel(player: Player, gun: Gun, ammo: Int) {
        val adsItem = createADSItem(gun, ammo)
        // The off-hand item is kept until the release puts it back.
        offHandItems[player.uniqueId] = player.inventory.itemInOffHand
        player.inventory.setItemInOffHand(adsItem)
    }

    private fun removeFakeADSModel(player: Player) {
        // Puts back what the off hand held before the copy; with no copy placed, nothing changes.
        player.inventory.setItemInOffHand(offHandItems.remove(player.uniqueId) ?: return)
    }

    private fun createADSItem(gun: Gun, ammo: Int): ItemStack {
        val item = ItemStack(Material.WARPED_FUNGUS_ON_A_STICK)
        item.itemMeta?.apply {
            setDisplayName(gun.name)
            lore = gun.lore + listOf("Ammo: $ammo/${gun.maxAmmo}")
            setCustomModelData(gun.adsModelData)
        }?.also { meta ->
            meta.persistentDataContainer.set(GunKeys.AMMO_KEY, PersistentDataType.INTEGER, ammo)
            meta.persistentDataContainer.set(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER, gun.id)
            item.itemMeta = meta
        }
        return item
    }
}
