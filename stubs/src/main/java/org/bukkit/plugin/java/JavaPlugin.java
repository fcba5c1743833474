/*
 * Stand-in for the server API's JavaPlugin, written from CoreMarket's callers: what the server
 * hands a plugin (name, data folder, logger, its plugin.yml commands) and its config.yml, copied
 * from the plugin's own resource when absent and loaded once.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private YamlConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(Server server, String name, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.server = server; this.name = name; this.dataFolder = dataFolder; this.logger = logger; this.commands = commands;
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return name; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String command) { return commands.get(command); }

    private File configFile() { return new File(dataFolder, "config.yml"); }

    public void saveDefaultConfig() {
        if (configFile().exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) { Files.copy(in, configFile().toPath()); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public YamlConfiguration getConfig() { if (config == null) reloadConfig(); return config; }
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(configFile()); }

    public void saveConfig() {
        try { getConfig().save(configFile()); } catch (IOException e) { logger.severe("Could not save config.yml: " + e.getMessage()); }
    }
}
