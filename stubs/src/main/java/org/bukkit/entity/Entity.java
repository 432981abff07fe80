// Stand-in for the Bukkit API: anything that lives in the world, moving by its velocity.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    protected final World world;
    protected Location location;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead, onGround;

    public Entity(World world, String name, Location location) {
        this.world = world;
        this.name = name;
        this.location = location.clone();
    }

    public World getWorld() { return world; }
    public Location getLocation() { return location.clone(); }
    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean isOnGround() { return onGround; }
    public boolean isDead() { return dead; }

    public void setRotation(float yaw, float pitch) { location.setRotation(yaw, pitch); }

    public void remove() {
        dead = true;
        world.remove(this);
        System.out.println("Removed " + name + " at " + location);
    }

    /** Called by the world once a tick. */
    public void tick() {}

    /** Moves by the velocity, which then loses the gravity, until the entity lands on the ground. */
    protected void fall(double gravity) {
        if (onGround) return;
        location.add(velocity);
        velocity.add(new Vector(0, -gravity, 0));
        if (location.getY() <= 0) {
            location.setY(0);
            velocity = new Vector(0, 0, 0);
            onGround = true;
        }
    }
}
