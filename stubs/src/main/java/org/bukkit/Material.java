// Stand-in for the Bukkit API: the item and block types the plug-in and the flat ground use.
package org.bukkit;

public enum Material {
    AIR, PAPER, SNOWBALL, WARPED_FUNGUS_ON_A_STICK, CARROT_ON_A_STICK, GRASS_BLOCK
}
