package org.norsarix.nodiagn

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.Server
import org.bukkit.command.CommandSender
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.norsarix.nodiagn.guns.GunKeys

/** Loads the plug-in as the stand-in server does, then acts as its player with the README's action lines. */
class NodiaGNPluginTest {
    /**
     * JUnit gives each test a new empty folder, so the templates are copied afresh every time.
     */
    @TempDir
    lateinit var folder: File
    private lateinit var server: Server
    private lateinit var startLog: String
    private val inventory get() = server.player.inventory
    private val dataFolder get() = File(folder, "plugins/NodiaGN")

    @BeforeEach
    fun start() {
        startLog = printed { server = Server(folder).apply { load(javaClass.classLoader) } }
    }

    private fun printed(block: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            block()
        } finally {
            System.setOut(console)
        }
        return out.toString()
    }

    private fun act(vararg lines: String) = printed { lines.forEach(server::perform) }

    private fun stored(slot: Int, key: NamespacedKey) =
        inventory.getItem(slot)?.itemMeta?.persistentDataContainer?.get(key, PersistentDataType.INTEGER)

    /**
     * Writes the held gun's magazine count directly, so a test can start with an empty or
     * part-used magazine.
     */
    private fun setHeldAmmo(ammo: Int) {
        val gun = inventory.itemInMainHand
        gun.itemMeta = gun.itemMeta!!.apply { persistentDataContainer.set(GunKeys.AMMO_KEY, PersistentDataType.INTEGER, ammo) }
    }

    @Test
    fun startCopiesTheTemplatesAndLoadsThem() {
        for (path in listOf("guns/pistol.yml", "guns/burst.yml", "guns/explosive.yml", "ammo/pistol_ammo.yml", "grenades/grenade.yml")) {
            assertTrue(File(dataFolder, path).isFile, path)
        }
        for (loaded in listOf("gun: Pistol", "gun: Burst Rifle", "gun: Grenade Launcher", "ammo: Pistol Ammo", "grenade: Grenade")) {
            assertTrue("Loaded $loaded" in startLog, loaded)
        }
    }

    @Test
    fun templatesAreCopiedOnlyIntoAMissingFolderAndEditsAreKept() {
        val pistol = File(dataFolder, "guns/pistol.yml")
        pistol.writeText(pistol.readText().replace("Name: Pistol", "Name: Sidearm"))
        // The guns folder stays but burst.yml is gone, so a second load must neither copy
        // templates back nor find the Burst Rifle.
        File(dataFolder, "guns/burst.yml").delete()

        val log = printed { Server(folder).load(javaClass.classLoader) }
        assertTrue("Loaded gun: Sidearm" in log)
        assertFalse("Copied" in log || "Burst Rifle" in log)
        assertTrue("Name: Sidearm" in pistol.readText())
    }

    @Test
    fun giveGunPutsAFullGunInTheInventory() {
        assertTrue("You have been given a Pistol!" in act("/nodiagn givegun 1"))
        val gun = inventory.getItem(0)!!
        assertEquals(Material.WARPED_FUNGUS_ON_A_STICK, gun.type)
        assertEquals(listOf("A light sidearm", "Ammo: 12/12"), gun.itemMeta!!.lore)
        assertEquals(12, stored(0, GunKeys.AMMO_KEY))
        assertEquals(1, stored(0, GunKeys.GUN_ID_KEY))
    }

    @Test
    fun giveAmmoPutsAnAmmoItemInTheInventory() {
        act("/nodiagn giveammo 1")
        assertEquals(Material.PAPER, inventory.getItem(0)!!.type)
        assertEquals(1, stored(0, GunKeys.AMMO_ID_KEY))
    }

    @Test
    fun giveGrenadePutsAGrenadeInTheInventory() {
        act("/nodiagn givegrenade 10")
        assertEquals("Grenade", inventory.getItem(0)!!.itemMeta!!.displayName)
        assertEquals(10, stored(0, GunKeys.GUN_ID_KEY))
    }

    @Test
    fun commandErrorsAndOtherSenders() {
        val console = object : CommandSender {
            override fun sendMessage(message: String) = println(message)
        }
        assertTrue("only be used by players" in printed { server.dispatchCommand(console, "nodiagn givegun 1") })
        assertTrue("Usage: /nodiagn <givegun|giveammo|givegrenade|info> <id>" in act("/nodiagn"))
        assertTrue("Usage: /nodiagn givegun <gunID>" in act("/nodiagn givegun"))
        assertTrue("Invalid ammo ID: x" in act("/nodiagn giveammo x"))
        assertTrue("Grenade not found: 1" in act("/nodiagn givegrenade 1"))
        // An unknown subcommand prints only the usage line, as Server.dispatchCommand does when
        // the executor returns false.
        assertEquals("[chat] /nodiagn <givegun|giveammo|givegrenade|info> <id>", act("/nodiagn fly").trim())
        assertNull(inventory.getItem(0))
    }

    @Test
    fun infoTellsAboutALoadedGun() {
        val pistol = act("/nginfo 1")
        assertEquals(pistol, act("/nodiagn info 1"))
        for (line in listOf("Pistol (ID 1)", "Damage: 5.0", "Magazine: 12", "Firing mode: SINGLE", "Ammo: Pistol Ammo")) {
            assertTrue(line in pistol, line)
        }
        assertTrue("Burst Rifle (ID 2)" in act("/nginfo 2"))
        assertTrue("Invalid gun ID: abc" in act("/nginfo abc"))
        assertTrue("Gun not found: 7" in act("/nodiagn info 7"))
    }

    @Test
    fun singleShotDamagesTheEntityInSight() {
        // Yaw 0 looks along +z, so the level ray from the eye at height 1.62 enters the zombie's
        // box at z 4.7, within its 1.8 height.
        val out = act("/nodiagn givegun 1", "spawn Zombie 0 0 5", "left")
        assertTrue("Zombie takes 5.0 damage from Steve" in out)
        assertTrue("[ACTION_BAR] Ammo: 11/12" in out)
        assertEquals(11, stored(0, GunKeys.AMMO_KEY))
    }

    @Test
    fun rightClicksCooldownAndWhatTheShotHits() {
        // At pitch 10 the ray meets the zombie about 4.77 out, at height 0.79. That is nearer than
        // the ground, about 9.33 out, so only the zombie is hit.
        act("/nodiagn givegun 1", "look 0 10", "spawn Zombie 0 0 5")
        assertEquals("", act("right"))
        val hit = act("left")
        assertTrue("Zombie takes 5.0" in hit)
        assertFalse("Block damage" in hit)
        // A second click straight away prints nothing because the shot is still cooling down; 41
        // ticks later it fires again.
        assertEquals("", act("left"))
        // At pitch 45 the ray reaches the ground at z 1.62, in block (0, -1, 1). By the zombie's z
        // 4.7 it is already 3.08 below the ground.
        assertTrue("Block damage 0.5 at (0.00, -1.00, 1.00)" in act("wait 41", "look 0 45", "left"))
        assertEquals(10, stored(0, GunKeys.AMMO_KEY))
    }

    @Test
    fun burstFiresFiveShots() {
        val out = act("/nodiagn givegun 2", "spawn Zombie 0 0 5", "left", "wait 30")
        // One click fires a burst of five 3.0 hits, taking the magazine from 30 to 25.
        assertEquals(5, out.lines().count { "Zombie takes 3.0" in it })
        assertEquals(25, stored(0, GunKeys.AMMO_KEY))
        // Switching to slot 1 six ticks into a second burst stops it after two shots, so 25
        // becomes 23, and the ammo stack gains no rounds.
        act("/nodiagn giveammo 1", "wait 11", "left", "wait 6", "slot 1", "wait 20")
        assertEquals(23, stored(0, GunKeys.AMMO_KEY))
        assertNull(stored(1, GunKeys.AMMO_KEY))
    }

    @Test
    fun burstStopsWhenTheMagazineEmptiesAndReloads() {
        act("/nodiagn givegun 2", "/nodiagn giveammo 1", "spawn Zombie 0 0 5")
        setHeldAmmo(3)
        // With 3 rounds left the burst stops at three hits. A reload then uses up the ammo stack
        // and fills the magazine to 30.
        val out = act("left", "wait 80")
        assertEquals(3, out.lines().count { "Zombie takes" in it })
        assertTrue("Reloaded!" in out)
        assertEquals(30, stored(0, GunKeys.AMMO_KEY))
        assertNull(inventory.getItem(1))
    }

    @Test
    fun grenadeModeExplodesSixtyTicksAfterImpact() {
        val flight = act("/nodiagn givegun 3", "spawn Zombie 0 0 5", "left", "wait 55")
        assertTrue("Snowball hits Zombie" in flight)
        assertFalse("Explosion" in flight)
        // The snowball hits a few ticks after the click, so its blast sixty ticks later falls
        // between tick 55 and tick 70, at the hit point.
        assertTrue("Explosion at (0.00, 1.52, 4.70) with power 2.0" in act("wait 15"))
        // One shot leaves 3, so the launcher is given with 4 rounds.
        assertEquals(3, stored(0, GunKeys.AMMO_KEY))
    }

    @Test
    fun emptyGunReloadsWithMatchingAmmo() {
        act("/nodiagn givegun 1", "/nodiagn giveammo 1")
        setHeldAmmo(0)
        // The reload ends between 55 and 62 ticks after the first click; the magazine is still 0
        // at tick 55.
        assertTrue("Reloading..." in act("left", "wait 45", "left", "wait 10"))
        assertEquals(0, stored(0, GunKeys.AMMO_KEY))
        assertTrue("Reloaded!" in act("wait 7"))
        assertFalse("Reloading" in act("wait 2"))
        assertEquals(12, stored(0, GunKeys.AMMO_KEY))
        assertNull(inventory.getItem(1))
    }

    @Test
    fun reloadWithoutAmmoOrCancelledCostsNothing() {
        act("/nodiagn givegun 1")
        setHeldAmmo(0)
        assertTrue("You don't have the required ammo to reload!" in act("left", "wait 5"))
        // Leaving the gun and selecting it again during a reload cancels the reload: the magazine
        // stays 0 and the ammo stack stays in slot 1.
        act("/nodiagn giveammo 1", "wait 41", "left", "wait 5", "slot 1", "slot 0", "wait 62")
        assertEquals(0, stored(0, GunKeys.AMMO_KEY))
        assertEquals(1, stored(1, GunKeys.AMMO_ID_KEY))
    }

    @Test
    fun holdingAGunShowsItsAmmoEverySecond() {
        act("/nodiagn giveammo 1", "/nodiagn givegun 1")
        // The gun lands in slot 1, behind the ammo. Three lines in 41 ticks come to one every 20
        // ticks.
        assertEquals(3, act("slot 1", "wait 41").lines().count { it == "[ACTION_BAR] Ammo: 12/12" })
        assertFalse("Ammo" in act("slot 0", "wait 41"))
    }

    @Test
    fun sneakingWithAGunPutsItsAimingModelInTheOffHand() {
        inventory.setItemInOffHand(ItemStack(Material.PAPER))
        // Sneaking puts an item with model data 1002 and the gun's id in the off hand. Unsneaking
        // restores the paper, even after switching away from the gun.
        act("/nodiagn givegun 1", "sneak")
        val aiming = inventory.itemInOffHand.itemMeta!!
        assertEquals(1002, aiming.customModelData)
        assertEquals(1, aiming.persistentDataContainer.get(GunKeys.GUN_ID_KEY, PersistentDataType.INTEGER))
        act("unsneak")
        assertEquals(Material.PAPER, inventory.itemInOffHand.type)
        act("sneak", "slot 1", "unsneak")
        assertEquals(Material.PAPER, inventory.itemInOffHand.type)
    }

    @Test
    fun thrownGrenadeHarmsLivingEntitiesWithinRangeOnce() {
        // Near stands 1 block from the player and Corner about 2.83. The blast between tick 55 and
        // tick 61 hurts only Near.
        val flight = act("/nodiagn givegrenade 10", "look 0 90", "spawn Near 1 0 0", "spawn Corner 2 0 2", "left", "wait 55")
        assertTrue("Dropped Item SNOWBALL" in flight)
        assertNull(inventory.getItem(0))
        assertFalse("takes" in flight)
        val blast = act("wait 6")
        assertTrue("Near takes 8.0 damage" in blast)
        assertFalse("Corner" in blast)
        assertTrue("Removed Item SNOWBALL" in blast)
        // Thrown straight up, a grenade falls back and hurts the thrower.
        assertTrue("Steve takes 8.0 damage" in act("/nodiagn givegrenade 10", "look 0 -90", "left", "wait 85"))
    }
}
