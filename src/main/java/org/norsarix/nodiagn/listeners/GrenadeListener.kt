/*
 * Throws a grenade when a player interacts while holding an item whose gun id the plugin maps to a
 * grenade. The held stack loses one item. An item that cannot be picked up is launched from the
 * player's eyes. A repeating task waits out the grenade's explosion time and then detonates once
 * the item rests on the ground, damaging living entities within 2.5 blocks.
 */
package org.norsarix.nodiagn.listeners

import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.entity.Item
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.bukkit.scheduler.BukkitRunnable
import org.norsarix.nodiagn.NodiaGNPlugin
import org.norsarix.nodiagn.grenades.Grenade
import org.norsarix.nodiagn.guns.GunKeys

class GrenadeListener(private val plugin: NodiaGNPlugin, private val grenades: Map<String, Grenade>) : Listener {

    @EventHandler
    fun onPlayerInteract(event: PlayerInteractEvent) {
        val player = event.player
        val item = player.inventory.itemInMainHand

        val meta = item.itemMeta ?: return
        // Items without an integer gun id under GUN_ID_KEY are ignored, so only tagged items reach
        // the grenade lookup.
        val gunId = meta.persistentDataContainer.get(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER) ?: return
        val grenade = plugin.getGrenadeById(gunId) ?: return

        throwGrenade(player, grenade)
        // The thrown grenade leaves the held stack.
        item.amount -= 1
        if (item.amount <= 0) {
            player.inventory.remove(item)
        }
    }

    private fun throwGrenade(player: Player, grenade: Grenade) {
        val grenadeItemStack = grenade.createGrenadeItem()
        val grenadeEntity = player.world.dropItem(player.eyeLocation, grenadeItemStack)
        // The look direction is a unit vector, so multiplying it by 1.5 gives a launch speed of
        // 1.5 blocks per tick.
        grenadeEntity.velocity = player.location.direction.multiply(1.5)

        grenadeEntity.pickupDelay = Int.MAX_VALUE // Чтобы гранату нельзя было поднять

        // The delay is in ticks at 20 per second, so an explosionTime of 3 waits 60 ticks. From then
        // on the check runs every tick until the grenade lies on the ground.
        object : BukkitRunnable() {
            override fun run() {
                if (grenadeEntity.isOnGround) {
                    createExplosion(grenadeEntity, grenade)
                    this.cancel()
                } else if (grenadeEntity.isDead) {
                    this.cancel()
                }
            }
        }.runTaskTimer(plugin, grenade.explosionTime * 20L, 1L) // Проверка взрыва через заданное время
    }

    private fun createExplosion(grenadeEntity: Item, grenade: Grenade) {
        val loc = grenadeEntity.location
        val world = loc.world

        world?.spawnParticle(Particle.EXPLOSION_LARGE, loc, 1)

        // Центр радиуса вокруг гранаты
        val nearbyEntities = world?.getNearbyEntities(loc, 2.5, 2.5, 2.5)

        // getNearbyEntities searches a box reaching 2.5 in each direction, and the distance check
        // trims it to a sphere; an entity 2 blocks off on two axes is about 2.83 away and takes no
        // damage.
        nearbyEntities?.forEach { entity ->
            if (entity is LivingEntity && entity.location.distance(loc) <= 2.5) {
                entity.damage(grenade.damage)
            }
        }

        grenadeEntity.remove()
    }

    /**
     * Builds a snowball carrying the grenade's name, model data and id under GUN_ID_KEY, the same
     * tag onPlayerInteract reads.
     */
    private fun createGrenadeItem(grenade: Grenade): ItemStack {
        val item = ItemStack(Material.SNOWBALL)
        val meta = item.itemMeta ?: return item

        meta.setDisplayName(grenade.name)
        meta.setCustomModelData(grenade.customModelData)
        item.itemMeta = meta

        val updatedMeta = item.itemMeta
        updatedMeta?.persistentDataContainer?.set(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER, grenade.id)
        item.itemMeta = updatedMeta

        return item
    }
}
