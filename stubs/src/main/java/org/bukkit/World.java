// Stand-in for the Bukkit API: a flat world whose ground is the blocks below y = 0.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final List<Entity> entities = new ArrayList<>();

    public void add(Entity entity) { entities.add(entity); }
    public void remove(Entity entity) { entities.remove(entity); }

    public void tick() {
        new ArrayList<>(entities).forEach(Entity::tick);
    }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(this, location, item);
        add(entity);
        System.out.println("Dropped " + entity.getName() + " at " + location);
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        System.out.println("Particle " + particle + " x" + count + " at " + location);
    }

    public <T> void playEffect(Location location, Effect effect, T data) {
        System.out.println("Effect " + effect + " (" + data + ") at " + location);
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) {
        // Only prints and returns true; a Bukkit explosion also hurts nearby entities and breaks
        // blocks when breakBlocks is set.
        System.out.println("Explosion at " + location + " with power " + power + " by " + source.getName());
        return true;
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return entities.stream().filter(e -> {
            Location l = e.getLocation();
            return Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z;
        }).toList();
    }

    /** The nearest entity whose box (0.6 wide, 1.8 high, standing on its location) the ray enters. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        // Gives every entity the same box, items and snowballs included, whereas Bukkit traces
        // each entity's own bounding box.
        Vector from = start.toVector(), dir = direction.clone().normalize();
        double[] o = {from.getX(), from.getY(), from.getZ()}, d = {dir.getX(), dir.getY(), dir.getZ()};
        RayTraceResult nearest = null;
        double nearestDistance = maxDistance;
        for (Entity entity : entities) {
            if (!filter.test(entity)) continue;
            Location l = entity.getLocation();
            double[] low = {l.getX() - 0.3, l.getY(), l.getZ() - 0.3}, high = {l.getX() + 0.3, l.getY() + 1.8, l.getZ() + 0.3};
            double enter = 0, leave = nearestDistance;
            for (int i = 0; i < 3 && enter <= leave; i++) {
                if (d[i] == 0) {
                    if (o[i] < low[i] || o[i] > high[i]) enter = Double.MAX_VALUE;
                } else {
                    double t1 = (low[i] - o[i]) / d[i], t2 = (high[i] - o[i]) / d[i];
                    enter = Math.max(enter, Math.min(t1, t2));
                    leave = Math.min(leave, Math.max(t1, t2));
                }
            }
            if (enter <= leave) {
                nearestDistance = enter;
                nearest = new RayTraceResult(from.clone().add(dir.clone().multiply(enter)), entity, null);
            }
        }
        return nearest;
    }

    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        Vector dir = direction.clone().normalize();
        if (dir.getY() >= 0) return null;
        double distance = start.getY() / -dir.getY();
        if (distance > maxDistance) return null;
        Vector hit = start.toVector().add(dir.multiply(distance));
        Block block = new Block(this, (int) Math.floor(hit.getX()), -1, (int) Math.floor(hit.getZ()), Material.GRASS_BLOCK);
        return new RayTraceResult(hit, null, block);
    }
}
