// Stand-in for the Bukkit API: an item's name, lore, model data and stored values.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private PersistentDataContainer container = new PersistentDataContainer();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    /**
     * Null when unset, while Bukkit's returns an int and expects hasCustomModelData to be checked
     * first.
     */
    public Integer getCustomModelData() { return customModelData; }
    public void setCustomModelData(Integer customModelData) { this.customModelData = customModelData; }
    public PersistentDataContainer getPersistentDataContainer() { return container; }

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.customModelData = customModelData;
        copy.container = container.copy();
        return copy;
    }

    @Override
    public String toString() {
        return "name=" + displayName + " lore=" + lore + " model=" + customModelData + " data=" + container;
    }
}
