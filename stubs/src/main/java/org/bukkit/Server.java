// Stand-in for the Minecraft server that hosts the plug-in: it loads the plug-in as a server does, runs ticks,
// and plays one player whose actions are read from standard input, printing what the player and the world see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final World world = new World();
    private final Player player = new Player(world, "Steve", new Location(world, 0, 0, 0));
    private long currentTick;

    /** Usage: java -jar bukkit-stand-in-1.0-server.jar PLUGIN.jar, run in the server's folder. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                server.perform(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    public Server(File folder) {
        this.folder = folder;
        world.add(player);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    /**
     * Gives the stub's only player and takes no argument, unlike Bukkit's getPlayer, which looks a
     * player up by name or UUID.
     */
    public Player getPlayer() { return player; }
    public Command getCommand(String name) { return commands.get(name); }

    /** Reads plugin.yml, registers its commands, creates the main class with its data folder, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, keys) -> commands.put(command,
                new Command(command, keys == null ? "/" + command : String.valueOf(keys.get("usage")))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    /** Adds the task and gives the current tick. */
    public long schedule(BukkitRunnable task) {
        // Bukkit's Server has no schedule method and runs tasks through its BukkitScheduler; here,
        // tick runs them from this list.
        tasks.add(task);
        return currentTick;
    }

    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.runIfDue(currentTick)) tasks.remove(task);
        }
        world.tick();
    }

    /** A line such as "nodiagn givegun 1"; a command whose executor returns false shows its usage. */
    public void dispatchCommand(CommandSender sender, String line) {
        // Returns nothing and tells the sender about an unknown name, whereas Bukkit's
        // dispatchCommand returns false when no command is found.
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** One of the player's actions, as the README lists them. */
    public void perform(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        PlayerInventory inventory = player.getInventory();
        switch (words[0]) {
            case "left", "right" -> {
                ItemStack item = inventory.getItemInMainHand();
                Action action = words[0].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR;
                pluginManager.callEvent(new PlayerInteractEvent(player, action, item.getType() == Material.AIR ? null : item));
            }
            case "slot" -> {
                int slot = Integer.parseInt(words[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot must be 0 to 8");
                pluginManager.callEvent(new PlayerItemHeldEvent(player, inventory.getHeldItemSlot(), slot));
                inventory.setHeldItemSlot(slot);
            }
            case "sneak", "unsneak" -> pluginManager.callEvent(new PlayerToggleSneakEvent(player, words[0].equals("sneak")));
            case "look" -> player.setRotation(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
            case "spawn" -> world.add(new LivingEntity(world, words[1],
                    new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))));
            case "wait" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tick();
                    Thread.sleep(50);
                }
            }
            case "inv" -> {
                for (int slot = 0; slot < 36; slot++) {
                    if (inventory.getItem(slot) != null) System.out.println("slot " + slot + ": " + inventory.getItem(slot));
                }
                System.out.println("off hand: " + inventory.getItemInOffHand());
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action: " + line);
                dispatchCommand(player, line.substring(1));
            }
        }
    }
}
