/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plugin's plugin.yml says: name, main class, version and commands with their aliases. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    /**
     * A missing key gives "null" here; Bukkit rejects a plugin.yml that lacks name, main or
     * version.
     */
    public String getName() { return String.valueOf(yaml.get("name")); }
    public String getMain() { return String.valueOf(yaml.get("main")); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }

    /** Each command's name with its aliases. */
    @SuppressWarnings("unchecked")
    public Map<String, List<String>> getCommands() {
        Map<String, List<String>> commands = new LinkedHashMap<String, List<String>>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
            commands.put(command.getKey(), aliases == null ? List.of() : aliases instanceof List ? (List<String>) aliases : List.of(aliases.toString()));
        }
        return commands;
    }
}
