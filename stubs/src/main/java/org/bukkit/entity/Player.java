// Stand-in for the Bukkit API: the player, who prints what they are told.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class Player extends LivingEntity implements CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Spigot spigot = new Spigot();

    public Player(World world, String name, Location location) {
        super(world, name, location);
    }

    public PlayerInventory getInventory() { return inventory; }
    public Location getEyeLocation() { return getLocation().add(new Vector(0, 1.62, 0)); }
    public Spigot spigot() { return spigot; }

    @Override
    public void sendMessage(String message) {
        System.out.println("[chat] " + message);
    }

    public void sendBlockDamage(Location location, float progress) {
        System.out.println("Block damage " + progress + " at " + location);
    }

    public <T extends Entity> T launchProjectile(Class<T> type) {
        // Always launches a snowball, whatever type is asked for, so any other type fails in the
        // cast; Bukkit launches the requested kind.
        Snowball snowball = new Snowball(this, getEyeLocation());
        snowball.setVelocity(getLocation().getDirection().multiply(1.5));
        world.add(snowball);
        return type.cast(snowball);
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            System.out.println("[" + position + "] " + ChatColor.stripColor(component.toPlainText()));
        }
    }
}
