// Stand-in for the Bukkit API: an entity with 20 health that damage lowers.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LivingEntity extends Entity {
    private double health = 20;

    public LivingEntity(World world, String name, Location location) {
        super(world, name, location);
    }

    public double getHealth() { return health; }

    public void damage(double amount) {
        hurt(amount, "");
    }

    public void damage(double amount, Entity source) {
        hurt(amount, " from " + source.getName());
    }

    private void hurt(double amount, String cause) {
        // Health may drop below zero without any death, unlike Bukkit.
        health -= amount;
        System.out.println(getName() + " takes " + amount + " damage" + cause + ", health " + health);
    }
}
