// Stand-in for the Bukkit API: a command that plugin.yml declares, with its usage and executor.
package org.bukkit.command;

public class Command {
    private final String name;
    private final String usage;
    private CommandExecutor executor;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** False when nobody handles the command or its executor returns false. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
