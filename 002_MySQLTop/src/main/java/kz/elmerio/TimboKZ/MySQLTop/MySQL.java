package kz.elmerio.TimboKZ.MySQLTop;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Opens connections to the MySQL server named in config.yml, through the JDBC driver that the
 * server ships.
 */
public class MySQL {
	private Plugin plugin;
	private String url;
	private String user;
	private String pass;

	public MySQL(Plugin plugin, String host, String port, String db, String user, String pass) {
		this.plugin = plugin;
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + db;
		this.user = user;
		this.pass = pass;
	}

	/**
	 * Returns null, and says why in the plugin's log, when the connection can't be opened.
	 */
	public Connection openConnection() {
		try {
			return DriverManager.getConnection(url, user, pass);
		} catch (SQLException e) {
			// Only the exception message is logged; the caller gets null and has to check for it.
			plugin.getLogger().log(Level.SEVERE, "Could not connect to " + url + ": " + e.getMessage());
			return null;
		}
	}
}
