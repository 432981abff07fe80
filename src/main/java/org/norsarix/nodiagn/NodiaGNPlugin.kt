/*
 * Bootstraps the plugin. On enable it records itself as the shared instance and reads every YAML
 * file under the guns, ammo and grenades data subfolders into three in-memory maps. It then passes
 * two of those same map objects to the listeners and exposes lookups that the commands call.
 * Default templates are copied from the plugin jar only when a subfolder does not exist yet, so
 * edited or deleted files are left alone on later starts. Each map is filled once, before
 * listeners and commands are registered, and nothing in this class reloads it.
 */
package org.norsarix.nodiagn

import java.io.File
import java.nio.file.Files
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.java.JavaPlugin
import org.norsarix.nodiagn.commands.NodiaGnCommand
import org.norsarix.nodiagn.commands.NodiaGnInfoCommand
import org.norsarix.nodiagn.grenades.Grenade
import org.norsarix.nodiagn.guns.Ammo
import org.norsarix.nodiagn.guns.Gun
import org.norsarix.nodiagn.guns.GunADSListener
import org.norsarix.nodiagn.guns.GunKeys
import org.norsarix.nodiagn.listeners.GrenadeListener
import org.norsarix.nodiagn.listeners.GunListener

class NodiaGNPlugin : JavaPlugin() {

    /**
     * Keyed by lowercased gun name, which is why getGun is case-insensitive. Two files declaring
     * the same name collapse into one entry.
     */
    private val guns = mutableMapOf<String, Gun>()
    /**
     * Keyed by the numeric id read from each ammo file. A repeated id replaces the earlier entry.
     */
    private val ammoTypes = mutableMapOf<Int, Ammo>()
    /**
     * Keyed by lowercased grenade name, like guns. This same map object is handed to
     * GrenadeListener, so the listener sees exactly what was loaded here.
     */
    private val grenades = mutableMapOf<String, Grenade>()

    companion object {
        // Assigned at the very start of onEnable, and only this class can assign it. Reading it
        // before then throws UninitializedPropertyAccessException.
        lateinit var instance: NodiaGNPlugin
            private set
    }

    override fun onEnable() {
        instance = this

        // Initialize GunKeys FIRST
        GunKeys.initialize(this)

        // Load configurations
        loadGuns()
        loadAmmo()
        loadGrenades()

        // Register listeners
        server.pluginManager.registerEvents(GunListener(this, guns), this)
        server.pluginManager.registerEvents(GunADSListener(this), this)
        // Registered only after all three loaders have run, so GunListener and GrenadeListener
        // receive maps that are already filled when the first event arrives.
        server.pluginManager.registerEvents(GrenadeListener(this, grenades), this)

        // getCommand returns null when the name is not declared in the plugin descriptor. The ?.
        // call then skips registration without an error.
        getCommand("nodiagn")?.setExecutor(NodiaGnCommand(this))
        getCommand("nginfo")?.setExecutor(NodiaGnInfoCommand())
    }

    private fun loadGuns() {
        val gunsFolder = File(dataFolder, "guns")
        if (!gunsFolder.exists()) {
            // Defaults are copied only on this branch, that is, when the folder is missing. An
            // existing but empty folder gets no templates.
            gunsFolder.mkdirs()
            // Copy default gun configs
            copyDefaultGunTemplate("pistol.yml")
            copyDefaultGunTemplate("burst.yml")
            copyDefaultGunTemplate("explosive.yml")
        }

        // listFiles returns null if the folder cannot be listed, which skips loading entirely. The
        // extension check is case-sensitive, so Rifle.YML is ignored. File order is not defined,
        // so which of two same-named guns survives is not fixed.
        gunsFolder.listFiles()?.forEach { file ->
            if (file.extension == "yml") {
                val config = YamlConfiguration.loadConfiguration(file)
                val gun = Gun.fromConfig(config)
                guns[gun.name.lowercase()] = gun
                logger.info("Loaded gun: ${gun.name}")
            }
        }
    }

    private fun loadAmmo() {
        val ammoFolder = File(dataFolder, "ammo")
        if (!ammoFolder.exists()) {
            ammoFolder.mkdirs()
            // Copy default ammo configs
            copyDefaultAmmoTemplate("pistol_ammo.yml")
        }

        ammoFolder.listFiles()?.forEach { file ->
            if (file.extension == "yml") {
                val config = YamlConfiguration.loadConfiguration(file)
                val ammo = Ammo.fromConfig(config)
                ammoTypes[ammo.id] = ammo
                logger.info("Loaded ammo: ${ammo.displayName}")
            }
        }
    }

    private fun loadGrenades() {
        val grenadesFolder = File(dataFolder, "grenades")
        if (!grenadesFolder.exists()) {
            grenadesFolder.mkdirs()
            // Copy default grenade configs
            copyDefaultGrenadeTemplate("grenade.yml")
        }

        grenadesFolder.listFiles()?.forEach { file ->
            if (file.extension == "yml") {
                val config = YamlConfiguration.loadConfiguration(file)
                val grenade = Grenade.fromConfig(config)
                grenades[grenade.name.lowercase()] = grenade
                logger.info("Loaded grenade: ${grenade.name}")
            }
        }
    }

    private fun copyDefaultGunTemplate(fileName: String) {
        val resourcePath = "guns/$fileName"
        val targetFile = File(dataFolder, "guns/$fileName")
        // An existing file is never overwritten, which keeps a server owner's edits. If the jar
        // lacks the resource, getResource returns null and nothing is copied or logged.
        if (!targetFile.exists()) {
            this.getResource(resourcePath)?.use { inputStream ->
                Files.copy(inputStream, targetFile.toPath())
                logger.info("Copied default gun template: $fileName")
            }
        }
    }

    private fun copyDefaultAmmoTemplate(fileName: String) {
        val resourcePath = "ammo/$fileName"
        val targetFile = File(dataFolder, "ammo/$fileName")
        // Same rule as the gun template: only a missing file is written, and use closes the
        // resource stream after the copy.
        if (!targetFile.exists()) {
            this.getResource(resourcePath)?.use { inputStream ->
                Files.copy(inputStream, targetFile.toPath())
                logger.info("Copied default ammo template: $fileName")
            }
        }
    }

    private fun copyDefaultGrenadeTemplate(fileName: String) {
        val resourcePath = "grenades/$fileName"
        val targetFile = File(dataFolder, "grenades/$fileName")
        if (!targetFile.exists()) {
            this.getResource(resourcePath)?.use { inputStream ->
                Files.copy(inputStream, targetFile.toPath())
                logger.info("Copied default grenade template: $fileName")
            }
        }
    }

    /**
     * Lowercases the argument to match the map keys. For example, getGun("Pistol") and
     * getGun("PISTOL") both find a gun named pistol.
     */
    fun getGun(name: String): Gun? = guns[name.lowercase()]
    /**
     * Linear scan over all loaded guns. If several share an id, the first one in the map's
     * insertion order is returned.
     */
    fun getGunById(id: Int): Gun? = guns.values.find { it.id == id }
    fun getAmmoById(id: Int): Ammo? = ammoTypes[id]
    /**
     * Same map lookup as getAmmoById, with the nullable return type inferred.
     */
    fun getAmmo(id: Int) = ammoTypes[id]
    /**
     * Linear scan like getGunById, since the grenades map is keyed by name rather than id.
     */
    fun getGrenadeById(id: Int): Grenade? = grenades.values.find { it.id == id }
}
