// Stand-in for the Bukkit API: a thrown snowball, which dies when it hits a living entity other than its
// shooter or lands.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.RayTraceResult;

public class Snowball extends Entity {
    private final Entity shooter;
    private String customName;
    private boolean customNameVisible;

    public Snowball(Entity shooter, Location location) {
        super(shooter.getWorld(), "Snowball", location);
        this.shooter = shooter;
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean customNameVisible) { this.customNameVisible = customNameVisible; }

    @Override
    public void tick() {
        RayTraceResult hit = world.rayTraceEntities(location, getVelocity(), getVelocity().length(),
                e -> e instanceof LivingEntity && e != shooter);
        if (hit != null) {
            location = hit.getHitPosition().toLocation(world);
            // Prints each hit to standard output, which Bukkit's snowball does not.
            System.out.println("Snowball hits " + hit.getHitEntity().getName());
            remove();
            return;
        }
        fall(0.03);
        if (isOnGround()) remove();
    }
}
