// Stand-in for the Bukkit API: a dropped item stack, falling until it lands.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private int pickupDelay;

    public Item(World world, Location location, ItemStack stack) {
        super(world, "Item " + stack.getType(), location);
    }

    public int getPickupDelay() { return pickupDelay; }
    public void setPickupDelay(int pickupDelay) { this.pickupDelay = pickupDelay; }

    @Override
    public void tick() { fall(0.04); }
}
