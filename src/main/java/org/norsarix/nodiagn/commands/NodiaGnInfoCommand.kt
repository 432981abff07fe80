/*
 * Answers a gun-info request: it parses the id argument as an integer, looks the gun and then its
 * ammo up through the plug-in's shared instance, and sends one chat line for each stat. Every
 * path, errors included, returns true, so Bukkit never adds the command's usage message.
 */
package org.norsarix.nodiagn.commands

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.CommandExecutor
import org.norsarix.nodiagn.NodiaGNPlugin

/**
 * Tells the sender about a loaded gun. Under /nodiagn info the full args arrive, so the id follows
 * "info"; under /nginfo it is the first argument.
 */
class NodiaGnInfoCommand : CommandExecutor {

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        val plugin = NodiaGNPlugin.instance
        val idIndex = if (command.name.equals("nodiagn", ignoreCase = true)) 1 else 0

        if (args.size <= idIndex) {
            sender.sendMessage(if (idIndex == 1) "Usage: /nodiagn info <gunID>" else "Usage: /nginfo <gunID>")
            return true
        }
        val gunID = args[idIndex].toIntOrNull()
        if (gunID == null) {
            sender.sendMessage("Invalid gun ID: ${args[idIndex]}")
            return true
        }
        val gun = plugin.getGunById(gunID) ?: run {
            sender.sendMessage("Gun not found: $gunID")
            return true
        }
        // A gun whose ammo id matches no loaded ammo is still reported, with that id in the Ammo
        // line in place of a name.
        val ammoName = plugin.getAmmoById(gun.ammoID)?.displayName ?: "no ammo with ID ${gun.ammoID} is loaded"

        sender.sendMessage("${gun.name} (ID ${gun.id})")
        sender.sendMessage("Damage: ${gun.damage}")
        sender.sendMessage("Magazine: ${gun.maxAmmo}")
        sender.sendMessage("Firing mode: ${gun.firingMode}")
        sender.sendMessage("Ammo: $ammoName")
        return true
    }
}
