// Stand-in for the Bukkit API: the base of a plug-in's main class, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();

    /** Called by the server before onEnable. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) { System.out.println("[" + name + "] " + record.getMessage()); }
            @Override
            public void flush() {}
            @Override
            public void close() {}
        });
    }

    public void onEnable() {}

    public Server getServer() { return server; }
    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    /** Null unless plugin.yml declares the command. */
    public Command getCommand(String name) { return server.getCommand(name); }

    /** A file packed in the plug-in's jar, or null. */
    public InputStream getResource(String path) { return getClass().getClassLoader().getResourceAsStream(path); }
}
