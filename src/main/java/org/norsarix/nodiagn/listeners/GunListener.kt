/*
 * Turns stick items that carry an ammo count in their persistent data into guns. Any interaction
 * other than a right click looks the gun up by the item's lowercased display name, applies a
 * two-second per-player cooldown, and then dispatches to single, burst or grenade fire. Each shot
 * lowers the stored count and writes the meta back to the main-hand item. An empty gun starts a
 * timed reload that uses up one matching paper item. Three per-player maps hold the shared state:
 * the last shot time, the action-bar refresher and the running reload, which switching held slots
 * cancels.
 */
package org.norsarix.nodiagn.listeners

import net.md_5.bungee.api.ChatColor
import net.md_5.bungee.api.chat.TextComponent
import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.block.Block
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.persistence.PersistentDataType
import org.bukkit.scheduler.BukkitRunnable
import org.norsarix.nodiagn.NodiaGNPlugin
import org.norsarix.nodiagn.guns.FiringMode
import org.norsarix.nodiagn.guns.Gun
import org.norsarix.nodiagn.guns.GunKeys
import java.util.UUID

class GunListener(private val plugin: NodiaGNPlugin, private val guns: Map<String, Gun>) : Listener {

    /**
     * Holds the epoch millis of each player's last accepted click; a missing entry counts as 0, so
     * a player's first click always passes the cooldown.
     */
    private val playerCooldowns = mutableMapOf<UUID, Long>()
    /**
     * Holds at most one refresher per player, because startActionBarTask stops any existing task
     * before it stores a new one.
     */
    private val playerActionBarTasks = mutableMapOf<UUID, BukkitRunnable>()
    /**
     * A player's entry here means a reload is in progress; reloadGun checks it, and both the
     * reload's completion and a slot switch remove it.
     */
    private val playerReloadTasks = mutableMapOf<UUID, BukkitRunnable>()

    @EventHandler
    fun onPlayerInteract(event: PlayerInteractEvent) {
        val player = event.player
        val item = event.item ?: return

        // Right clicks are ignored; any other action fires the gun
        if (event.action == Action.RIGHT_CLICK_AIR || event.action == Action.RIGHT_CLICK_BLOCK) return

        if (item.type == Material.WARPED_FUNGUS_ON_A_STICK || item.type == Material.CARROT_ON_A_STICK) {
            val meta = item.itemMeta ?: return
            // Items of a gun type that have no ammo key are not treated as guns.
            val ammo = meta.persistentDataContainer.get(GunKeys.AMMO_KEY, PersistentDataType.INTEGER) ?: return
            val gunName = meta.displayName
            // The map keys are lowercased display names, so an item named "Rifle" finds the entry
            // "rifle".
            val gun = guns[gunName.lowercase()] ?: return
            val currentTime = System.currentTimeMillis()
            val lastShotTime = playerCooldowns[player.uniqueId] ?: 0L

            // Example: a shot accepted at 10000 ms rejects a click at 11500 (difference 1500)
            // without touching the stored time, while a click at 12000 passes. An empty gun's
            // reload attempt also resets the cooldown.
            if (currentTime - lastShotTime < 2000) return
            playerCooldowns[player.uniqueId] = currentTime

            when (gun.firingMode) {
                FiringMode.SINGLE -> shootSingle(player, meta, gun, ammo)
                FiringMode.BURST -> shootBurst(player, meta, gun, ammo)
                FiringMode.GRENADE -> shootGrenade(player, meta, gun, ammo)
            }
        }
    }

    @EventHandler
    fun onPlayerItemHeld(event: PlayerItemHeldEvent) {
        val player = event.player
        // Reads the item by the event's target slot index rather than the held item, because the
        // event fires before the held slot changes.
        val newItem = player.inventory.getItem(event.newSlot)
        // Check if the player had a reload task that is currently running
        val reloadTask = playerReloadTasks[player.uniqueId]
        reloadTask?.cancel() // Switching slots always cancels a running reload
        playerReloadTasks.remove(player.uniqueId) // Remove from reload tasks

        if (newItem != null && (newItem.type == Material.WARPED_FUNGUS_ON_A_STICK || newItem.type == Material.CARROT_ON_A_STICK)) {
            val meta = newItem.itemMeta ?: return
            val ammo = meta.persistentDataContainer.get(GunKeys.AMMO_KEY, PersistentDataType.INTEGER) ?: return
            val gunName = meta.displayName
            val gun = guns[gunName.lowercase()] ?: return
            // The refresher only uses maxAmmo from here; it reads the current ammo from the item
            // again on every run.
            startActionBarTask(player, ammo, gun.maxAmmo)
        } else {
            stopActionBarTask(player)
        }
    }

    private fun shootSingle(player: Player, meta: ItemMeta, gun: Gun, ammo: Int) {
        if (ammo <= 0) {
            updateActionBar(player, "${ChatColor.RED}Out of ammo! Reloading...")
            reloadGun(player, meta, gun)
            return
        }
        // Both traces always run, and a hit entity takes priority over a hit block.
        val targetEntity = getTargetEntity(player, 100)
        val targetBlock = getTargetBlock(player, 100)

        if (targetEntity != null) {
            targetEntity.damage(gun.damage, player)
        } else if (targetBlock != null) {
            // The block damage is only a client-side crack and sound effect; the block itself is
            // left unchanged.
            damageBlock(player, targetBlock)
        }

        // Writes the captured meta back onto whatever is now in the main hand.
        meta.persistentDataContainer.set(GunKeys.AMMO_KEY, PersistentDataType.INTEGER, ammo - 1)
        player.inventory.itemInMainHand.itemMeta = meta
        updateActionBar(player, ammo - 1, gun.maxAmmo)
    }

    private fun shootBurst(player: Player, meta: ItemMeta, gun: Gun, ammo: Int) {
        // Records the slot so that later timer runs can tell when the player has switched away.
        val gunSlot = player.inventory.heldItemSlot
        object : BukkitRunnable() {
            var shotsFired = 0

            override fun run() {
                // Switching slots ends the burst, so no shot writes onto the newly held item.
                if (player.inventory.heldItemSlot != gunSlot) {
                    cancel()
                    return
                }
                // Trace with ammo 3: shots fire at counts 3, 2 and 1, and then 3 - 3 = 0 cancels
                // the task and starts a reload. With ammo 8, five shots leave 3 and no reload
                // starts.
                if (shotsFired < 5 && ammo - shotsFired > 0) {
                    // All shots share the same meta object, so each one overwrites the key with
                    // the next lower count.
                    shootSingle(player, meta, gun, ammo - shotsFired)
                    shotsFired++
                    updateActionBar(player, ammo - shotsFired, gun.maxAmmo) // Update action bar after shooting
                } else {
                    cancel() // Stop shooting after 5 shots or out of ammo
                    if (ammo - shotsFired <= 0) {
                        updateActionBar(player, "${ChatColor.RED}Out of ammo! Reloading...")
                        reloadGun(player, meta, gun)
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 4L) // Run every 4 ticks (0.2 seconds)
    }

    private fun shootGrenade(player: Player, meta: ItemMeta, gun: Gun, ammo: Int) {
        if (ammo <= 0) {
            updateActionBar(player, "${ChatColor.RED}Out of ammo! Reloading...")
            reloadGun(player, meta, gun)
            return
        }

        val snowball = player.launchProjectile(org.bukkit.entity.Snowball::class.java)
        snowball.customName = gun.name
        snowball.isCustomNameVisible = false

        object : BukkitRunnable() {
            override fun run() {
                // Polled every tick until the snowball is dead; its last location then serves as
                // the impact point.
                if (snowball.isDead) {
                    val impactLocation = snowball.location
                    impactLocation.world?.spawnParticle(Particle.EXPLOSION_LARGE, impactLocation, 1)

                    object : BukkitRunnable() {
                        override fun run() {
                            // Explosion power equals the gun's damage, with no fire and no block
                            // breaking, and the shooter is credited as the source.
                            impactLocation.world?.createExplosion(impactLocation, gun.damage.toFloat(), false, false, player)
                        }
                    }.runTaskLater(plugin, 60L) // 3 seconds delay

                    cancel()
                }
            }
        }.runTaskTimer(plugin, 0L, 1L)

        // The ammo is spent at launch, not at impact.
        meta.persistentDataContainer.set(GunKeys.AMMO_KEY, PersistentDataType.INTEGER, ammo - 1)
        player.inventory.itemInMainHand.itemMeta = meta
        updateActionBar(player, ammo - 1, gun.maxAmmo)
    }

    private fun getTargetEntity(player: Player, range: Int): LivingEntity? {
        val eye = player.eyeLocation
        val direction = eye.direction
        val world = player.world
        // The filter keeps the shooter out, since the ray starts at their eye inside their own
        // hitbox.
        val rayTraceResult = world.rayTraceEntities(eye, direction, range.toDouble()) { it is LivingEntity && it != player }
        return rayTraceResult?.hitEntity as? LivingEntity
    }

    private fun getTargetBlock(player: Player, range: Int): Block? {
        val eye = player.eyeLocation
        val direction = eye.direction
        val rayTraceResult = player.world.rayTraceBlocks(eye, direction, range.toDouble())
        return rayTraceResult?.hitBlock
    }

    private fun damageBlock(player: Player, block: Block) {
        player.sendBlockDamage(block.location, 0.5f) // Send block damage
        block.world.playEffect(block.location, org.bukkit.Effect.STEP_SOUND, block.type) // Play break effect
    }

    private fun reloadGun(player: Player, meta: ItemMeta, gun: Gun) {
        // A click while a reload runs leaves that reload alone.
        if (player.uniqueId in playerReloadTasks) return
        val inventory = player.inventory
        val requiredAmmoID = gun.ammoID
        // Takes the first paper in inventory order whose ammo ID matches the gun's.
        val ammoItem = inventory.contents.firstOrNull { item ->
            item != null &&
                    item.type == Material.PAPER &&
                    item.itemMeta?.persistentDataContainer?.get(GunKeys.AMMO_ID_KEY, PersistentDataType.INTEGER) == requiredAmmoID
        }

        if (ammoItem == null) {
            updateActionBar(player, "${ChatColor.RED}You don't have the required ammo to reload!")
            return
        }

        val reloadTimeTicks = 60L // 3 seconds = 60 ticks
        var ticksPassed = 0
        val progressBarLength = 20 // Length of the progress bar in characters

        val reloadTask = object : BukkitRunnable() {
            override fun run() {
                // The timer runs 61 times: ticks 0 to 59 draw the bar and the 61st run refills the
                // gun. Example: at ticksPassed 30, the progress is 30 / 60 * 20 = 10, so ten bars
                // show green and ten show red.
                if (ticksPassed >= reloadTimeTicks) {
                    meta.persistentDataContainer.set(GunKeys.AMMO_KEY, PersistentDataType.INTEGER, gun.maxAmmo)
                    player.inventory.itemInMainHand.itemMeta = meta
                    updateActionBar(player, "${ChatColor.GREEN}Reloaded!")
                    // Sent straight after "Reloaded!", so the ammo display replaces that message
                    // within the same tick.
                    updateActionBar(player, gun.maxAmmo, gun.maxAmmo)
                    // The paper is consumed only on completion, so a cancelled reload costs
                    // nothing.
                    ammoItem.amount -= 1 // Remove one ammo item
                    if (ammoItem.amount <= 0) {
                        inventory.remove(ammoItem) // Remove from inventory if amount is 0
                    }
                    cancel()
                    playerReloadTasks.remove(player.uniqueId) // Clean up
                } else {
                    val progress = (ticksPassed.toDouble() / reloadTimeTicks) * progressBarLength
                    val progressBar = buildProgressBar(progress.toInt(), progressBarLength)
                    updateActionBar(player, "${ChatColor.YELLOW}Reloading... $progressBar")
                    ticksPassed++
                }
            }
        }

        reloadTask.runTaskTimer(plugin, 0L, 1L) // Run every tick
        playerReloadTasks[player.uniqueId] = reloadTask // Store task for later cancellation
    }

    /**
     * Draws `progress` green bars followed by red bars up to `length`; a progress of 0 gives all
     * red, and a progress at or above `length` gives no red.
     */
    private fun buildProgressBar(progress: Int, length: Int): String {
        val progressBar = StringBuilder()
        progressBar.append(ChatColor.GREEN) // Set color for completed parts
        for (i in 0 until progress) {
            progressBar.append("|")
        }
        progressBar.append(ChatColor.RED) // Set color for remaining parts
        for (i in progress until length) {
            progressBar.append("|")
        }
        return progressBar.toString()
    }

    private fun updateActionBar(player: Player, ammo: Int, maxAmmo: Int) {
        // Renders as "Ammo: current/max" in green, yellow, white and red.
        val actionBarText = "${ChatColor.GREEN}Ammo: ${ChatColor.YELLOW}$ammo${ChatColor.WHITE}/${ChatColor.RED}$maxAmmo"
        val textComponent = TextComponent(actionBarText)
        player.spigot().sendMessage(net.md_5.bungee.api.ChatMessageType.ACTION_BAR, textComponent)
    }

    private fun updateActionBar(player: Player, message: String) {
        val textComponent = TextComponent(message)
        player.spigot().sendMessage(net.md_5.bungee.api.ChatMessageType.ACTION_BAR, textComponent)
    }

    private fun startActionBarTask(player: Player, ammo: Int, maxAmmo: Int) {
        stopActionBarTask(player) // Cancel any existing task

        val task = object : BukkitRunnable() {
            override fun run() {
                // Reads the main hand every second, so shots and reloads appear even without a
                // slot change.
                val item = player.inventory.itemInMainHand
                // Only the two gun item types keep this task alive; any other main-hand item stops
                // it.
                if (item.type != Material.WARPED_FUNGUS_ON_A_STICK && item.type != Material.CARROT_ON_A_STICK) {
                    stopActionBarTask(player)
                    return
                }
                // A gun-type item with no meta or no ammo key skips the update but leaves the task
                // running.
                val meta = item.itemMeta ?: return
                val currentAmmo = meta.persistentDataContainer.get(GunKeys.AMMO_KEY, PersistentDataType.INTEGER) ?: return
                updateActionBar(player, currentAmmo, maxAmmo)
            }
        }

        task.runTaskTimer(plugin, 0L, 20L) // Run every second
        playerActionBarTasks[player.uniqueId] = task
    }

    private fun stopActionBarTask(player: Player) {
        // Does nothing when no task is registered.
        playerActionBarTasks[player.uniqueId]?.cancel()
        playerActionBarTasks.remove(player.uniqueId)
    }
}
