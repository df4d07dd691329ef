/*
 * Static helpers shared by the MySQLTop tests: connection settings taken from environment
 * variables with defaults, a folder reset, a config.yml writer, plugin start, table setup over
 * JDBC, and a command runner that returns only the new replies. Tests call clearFolder and
 * writeConfig before start, because what start produces depends on the config.yml found in folder,
 * as the first-start test shows.
 */
package kz.elmerio.TimboKZ.MySQLTop;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts MySQLTop on the stand-in server, against the MariaDB that .ci/mariadb starts. */
class MySQLTopHarness {
	static final String HOST = env("MYSQL_HOST", "localhost");
	static final String PORT = env("MYSQL_PORT", "3306");
	static final String USER = env("MYSQL_USER", "mysqltop");
	static final String PASS = env("MYSQL_PASS", "mysqltop");
	static final String DB = env("MYSQL_DB", "mysqltop");
	static final Server server = Bukkit.getServer();
	static final File folder = new File("plugins/MySQLTop");

	/**
	 * Returns the variable's value when it is set, else fallback.
	 */
	static String env(String name, String fallback) {
		return System.getenv(name) != null ? System.getenv(name) : fallback;
	}

	/**
	 * Does nothing when the folder is absent. The reverse-sorted walk puts children before their
	 * parents, so each directory is already empty when it is deleted.
	 */
	static void clearFolder() throws IOException {
		if (!folder.exists()) return;
		try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	static void writeConfig(boolean enablePlugin, boolean pluginConfigured) throws IOException {
		folder.mkdirs();
		// The password is single-quoted so YAML keeps it as a string.
		Files.writeString(new File(folder, "config.yml").toPath(), "enablePlugin: " + enablePlugin + "\npluginConfigured: " + pluginConfigured
				+ "\nhost: " + HOST + "\nport: " + PORT + "\nuser: " + USER + "\npass: '" + PASS + "'\ndb: " + DB + "\n");
	}

	/** Loads and enables the plugin from its built classes, as the server does. */
	static JavaPlugin start() throws Exception {
		JavaPlugin plugin = server.loadPlugin(new File("classes"));
		server.enablePlugin(plugin);
		return plugin;
	}

	/** A fresh table of players and their scores. */
	static void table(String table, Object... playersAndScores) throws SQLException {
		// Opens its own connection rather than the plugin's, and try-with-resources closes it when
		// done.
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + DB, USER, PASS)) {
			// Dropping and recreating leaves only the rows passed in this call.
			connection.createStatement().execute("DROP TABLE IF EXISTS " + table);
			connection.createStatement().execute("CREATE TABLE " + table + " (player VARCHAR(32), score INT)");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " (player, score) VALUES (?, ?)");
			// Arguments alternate name and score: "A", 1, "B", 2 gives rows (A,1) and (B,2); an
			// odd count or other types throw instead.
			for (int i = 0; i < playersAndScores.length; i += 2) {
				insert.setString(1, (String) playersAndScores[i]);
				insert.setInt(2, (Integer) playersAndScores[i + 1]);
				insert.executeUpdate();
			}
		}
	}

	/** What the sender is told by the command line, without colour codes. */
	static List<String> run(CommandSender sender, String commandLine) {
		// Counts messages first so only the replies this command caused are returned.
		int before = sender.getMessages().size();
		server.dispatchCommand(sender, commandLine);
		List<String> told = new ArrayList<String>();
		for (String message : sender.getMessages().subList(before, sender.getMessages().size())) {
			told.add(message.replaceAll("\u00A7.", ""));
		}
		return told;
	}

	/** The list "name" over the table, with every setting made. */
	static void defineList(CommandSender admin, String name, String table) {
		// Define, then table, display player, orderby score, order DESC and ispublic true, which
		// match the player and score columns that table creates, so toplist can show the list.
		run(admin, "mysqltop define " + name);
		run(admin, "mysqltop set " + name + " table " + table);
		run(admin, "mysqltop set " + name + " display player");
		run(admin, "mysqltop set " + name + " orderby score");
		run(admin, "mysqltop set " + name + " order DESC");
		run(admin, "mysqltop set " + name + " ispublic true");
	}
}
