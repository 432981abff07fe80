/*
 * Handles the /nodiagn player command. It takes a subcommand from the first argument and parses
 * the second as a numeric id. It then looks the definition up through the plugin's id lookups and
 * adds the built item to the sender's inventory. Every failure path messages the player and
 * returns true, so the server prints no usage text of its own. Only an unknown subcommand returns
 * false, which makes Bukkit show the usage declared for the command. The info subcommand is
 * forwarded with the original arguments.
 */
package org.norsarix.nodiagn.commands

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.norsarix.nodiagn.NodiaGNPlugin
import org.norsarix.nodiagn.grenades.Grenade
import org.norsarix.nodiagn.guns.Ammo
import org.norsarix.nodiagn.guns.Gun

class NodiaGnCommand(private val plugin: NodiaGNPlugin) : CommandExecutor {

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // Console and command blocks are refused here because each give branch below needs a
        // player inventory.
        if (sender !is Player) {
            sender.sendMessage("This command can only be used by players.")
            return true
        }

        if (args.isEmpty()) {
            sender.sendMessage("Usage: /nodiagn <givegun|giveammo|givegrenade|info> <id>")
            return true
        }

        val subCommand = args[0]
        // Matching ignores case, so GiveGun and givegun both reach the first branch.
        when {
            subCommand.equals("givegun", ignoreCase = true) -> {
                if (args.size < 2) {
                    sender.sendMessage("Usage: /nodiagn givegun <gunID>")
                    return true
                }
                // toIntOrNull yields null instead of throwing. For example, givegun abc replies
                // Invalid gun ID: abc, and so does a number too large for Int, such as
                // 99999999999. givegun 3 looks up id 3.
                val gunID = args[1].toIntOrNull()
                if (gunID == null) {
                    sender.sendMessage("Invalid gun ID: ${args[1]}")
                    return true
                }
                // The return inside run exits onCommand itself, not just the lambda, so giveGun is
                // never reached without a gun.
                val gun = plugin.getGunById(gunID) ?: run {
                    sender.sendMessage("Gun not found: $gunID")
                    return true
                }
                giveGun(sender, gun)
                sender.sendMessage("You have been given a ${gun.name}!")
            }

            subCommand.equals("giveammo", ignoreCase = true) -> {
                if (args.size < 2) {
                    sender.sendMessage("Usage: /nodiagn giveammo <ammoID>")
                    return true
                }
                val ammoID = args[1].toIntOrNull()
                if (ammoID == null) {
                    sender.sendMessage("Invalid ammo ID: ${args[1]}")
                    return true
                }
                val ammo = plugin.getAmmoById(ammoID) ?: run {
                    sender.sendMessage("Ammo not found: $ammoID")
                    return true
                }
                giveAmmo(sender, ammo)
                sender.sendMessage("You have been given ${ammo.displayName}!")
            }

            subCommand.equals("givegrenade", ignoreCase = true) -> {
                if (args.size < 2) {
                    sender.sendMessage("Usage: /nodiagn givegrenade <grenadeID>")
                    return true
                }
                val grenadeID = args[1].toIntOrNull()
                if (grenadeID == null) {
                    sender.sendMessage("Invalid grenade ID: ${args[1]}")
                    return true
                }
                val grenade = plugin.getGrenadeById(grenadeID) ?: run {
                    sender.sendMessage("Grenade not found: $grenadeID")
                    return true
                }
                giveGrenade(sender, grenade)
                sender.sendMessage("You have been given a ${grenade.name}!")
            }

            subCommand.equals("info", ignoreCase = true) -> {
                // args still holds info at index 0 when passed on. A new NodiaGnInfoCommand is
                // built on each call, and its result becomes this command's result.
                return NodiaGnInfoCommand().onCommand(sender, command, label, args)
            }

            else -> return false
        }
        // Reached only after one of the three give branches. The info and unknown-subcommand paths
        // have already returned.
        return true
    }

    private fun giveGun(player: Player, gun: Gun) {
        // Every gun handed out by this command is built with gun.maxAmmo as the createGunItem
        // argument. The command offers no way to choose another value.
        val gunItem = gun.createGunItem(gun.maxAmmo)

        // Memasukkan item senjata ke dalam inventory pemain
        player.inventory.addItem(gunItem)
    }

    private fun giveAmmo(player: Player, ammo: Ammo) {
        // No amount is passed, so what the player receives is whatever createAmmoItem builds from
        // the ammo definition.
        val ammoItem = ammo.createAmmoItem()

        // Memasukkan item peluru ke dalam inventory pemain
        player.inventory.addItem(ammoItem)
    }

    private fun giveGrenade(player: Player, grenade: Grenade) {
        // Like ammo, the item is built entirely from the grenade definition, with nothing taken
        // from the command arguments.
        val grenadeItem = grenade.createGrenadeItem()

        // Memasukkan item grenade ke dalam inventory pemain
        player.inventory.addItem(grenadeItem)
    }
}
