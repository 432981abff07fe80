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
        health -= amount;
        System.out.println(getName() + " takes " + amount + " damage, health " + health);
    }

    public void damage(double amount, Entity source) {
        health -= amount;
        System.out.println(getName() + " takes " + amount + " damage from " + source.getName() + ", health " + health);
    }
}
