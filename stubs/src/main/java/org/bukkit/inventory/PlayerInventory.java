// Stand-in for the Bukkit API: 36 slots, a held slot among the first nine, and an off hand.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand = new ItemStack(Material.AIR);
    private int heldSlot;

    public int getHeldItemSlot() { return heldSlot; }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public ItemStack[] getContents() { return slots.clone(); }
    public ItemStack getItemInOffHand() { return offHand; }
    public void setItemInOffHand(ItemStack item) { offHand = item; }

    /** The held stack itself, or air when the held slot is empty. */
    public ItemStack getItemInMainHand() {
        return slots[heldSlot] == null ? new ItemStack(Material.AIR) : slots[heldSlot];
    }

    /** Puts each stack in the first empty slot; the ones that find none are handed back by index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free < 0) left.put(i, items[i]);
            else slots[free] = items[i];
        }
        return left;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == item) slots[i] = null;
        }
    }
}
