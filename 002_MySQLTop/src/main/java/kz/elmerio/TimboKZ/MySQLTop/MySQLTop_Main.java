/*
 * Runs a Bukkit plugin that reads ranked rows from MySQL tables and shows them in chat through
 * /toplist and on signs that a timer refreshes. Each top list names a table, a shown field, an
 * order field, a direction and a color; lists live in the static AllMySQLLists and are loaded from
 * and saved to MySQLTopLists.yml. An admin runs /mysqltop sign to leave a pending request keyed by
 * player name, and that player's next right click on a sign turns it into a keySigns or valueSigns
 * entry, saved to MySQLTopSigns.yml on disable. Every query calls MySQLConnect first, which shares
 * one static connection and statement across the chat, click and timer paths. Table and field
 * names go through quoteIdentifier and the direction through sortOrder before they enter the SQL
 * text.
 */
package kz.elmerio.TimboKZ.MySQLTop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class MySQLTop_Main extends JavaPlugin implements Listener{
	/**
	 * Prefix put before each chat and console message; static so the static methods can use it as
	 * well.
	 */
	static String pref = ChatColor.DARK_AQUA + "[MySQL Top] " + ChatColor.WHITE;
	String bracketOpen = ChatColor.DARK_GRAY + "(";
	String bracketClose = ")" + ChatColor.WHITE;
	String yellowText = "" + ChatColor.YELLOW;
	String whiteText = "" + ChatColor.WHITE;
	static MySQL MySQL;
	/**
	 * connection, statement and connected are shared by every query path; connected only becomes
	 * true once a statement exists, and onDisable clears it after closing.
	 */
	static Connection connection = null;
	static Statement statement = null;
	static boolean connected = false;
	static String yellow = "" + ChatColor.YELLOW;
	static String gray = "" + ChatColor.GRAY;
	static String reset = "" + ChatColor.RESET;
	static String red = "" + ChatColor.RED;
	String startTag = ChatColor.GRAY + "<" + ChatColor.YELLOW;
	String endTag = ChatColor.GRAY + ">" + ChatColor.AQUA;
	private static Plugin plugin;
	private FileConfiguration listSaveConfig = null;
	private File listSaveConfigFile = null;
	private FileConfiguration listSignConfig = null;
	private File listSignConfigFile = null;
	boolean pluginEnabled;
	boolean pluginConfigured;
	static boolean debugMode = false;
	static String error;
	/**
	 * Connection settings read from config.yml in onEnable; pass stays null when the config has no
	 * pass entry.
	 */
	static String host;
	static String port;
	static String user;
	static String pass;
	static String db;
	/**
	 * Read when the class loads, so the class must be loaded while the server is running.
	 */
	static ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
	/**
	 * Every defined list, in definition order; the listing commands print them in this order and
	 * onDisable numbers them by it. listExists matches names in it ignoring case.
	 */
	static List<MySQLTopList> AllMySQLLists = new ArrayList<MySQLTopList>();
	/**
	 * Pending sign requests keyed by player name; each value holds one entry, list name to page,
	 * set by /mysqltop sign and removed by the next sign click or /mysqltop cancel.
	 */
	static HashMap<String, HashMap<String, Integer>> topListKeySigns = new HashMap<String, HashMap<String, Integer>>();
	static HashMap<String, HashMap<String, Integer>> topListValueSigns = new HashMap<String, HashMap<String, Integer>>();
	/**
	 * Placed signs keyed by block location, each holding one entry of list name to page; key signs
	 * show displayField and value signs show orderField.
	 */
	static HashMap<Location, HashMap<String, Integer>> keySigns = new HashMap<Location, HashMap<String, Integer>>();
	static HashMap<Location, HashMap<String, Integer>> valueSigns = new HashMap<Location, HashMap<String, Integer>>();
	/**
	 * Opens one shared connection and statement, and opens them again once the server has dropped
	 * the connection. connected stays false if createStatement fails, so the next call tries again.
	 */
	public static void MySQLConnect() {
		try {
			// connected is tested first so connection is not touched before the first open;
			// isValid(5) waits at most five seconds, and an exception counts the same as an
			// invalid connection.
			if (connected && !connection.isValid(5)) {
				connected = false;
			}
		} catch (SQLException e) {
			connected = false;
		}
		if (!connected) {
			// A new helper is built on each reconnect, so it picks up the current host, port, db,
			// user and pass.
			MySQL = new MySQL(getPlugin(), host, port, db, user, pass);
			connection = MySQL.openConnection();
			try {
				statement = connection.createStatement();
				connected = true;
			} catch (SQLException e) {
				console.sendMessage(pref + "Failed to open connection:");
				console.sendMessage(e.getMessage());
			}
		}
	}
	/**
	 * Reads MySQLTopLists.yml from the plugin data folder into listSaveConfig, using the file of
	 * the same name inside the plugin jar, if there is one, as defaults; the File object is made
	 * once and reused.
	 */
	public void reloadListsSave() {
		if (listSaveConfigFile == null) {
			listSaveConfigFile = new File(getDataFolder(), "MySQLTopLists.yml");
		}
		listSaveConfig = YamlConfiguration.loadConfiguration(listSaveConfigFile);
		InputStream defConfigStream = this.getResource("MySQLTopLists.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			listSaveConfig.setDefaults(defConfig);
		}
	}
	/**
	 * Loads the lists file on first use, so callers get a loaded config from here.
	 */
	public FileConfiguration getListsSave() {
		if (listSaveConfig == null) {
			reloadListsSave();
		}
		return listSaveConfig;
	}
	public void saveListsSave() {
		// Does nothing if the lists file was never loaded, so no file is written in that case.
		if ((listSaveConfig == null) || (listSaveConfigFile == null)) {
			return;
		}
		try {
			getListsSave().save(listSaveConfigFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + listSaveConfigFile, ex);
		}
	}
	/**
	 * Same pattern as reloadListsSave, for MySQLTopSigns.yml and listSignConfig.
	 */
	public void reloadSignSave() {
		if (listSignConfigFile == null) {
			listSignConfigFile = new File(getDataFolder(), "MySQLTopSigns.yml");
		}
		listSignConfig = YamlConfiguration.loadConfiguration(listSignConfigFile);
		InputStream defConfigStream = this.getResource("MySQLTopSigns.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			listSignConfig.setDefaults(defConfig);
		}
	}
	public FileConfiguration getSignSave() {
		if (listSignConfig == null) {
			reloadSignSave();
		}
		return listSignConfig;
	}
	public void saveSignSave() {
		// Does nothing if the signs file was never loaded.
		if ((listSignConfig == null) || (listSignConfigFile == null)) {
			return;
		}
		try {
			getSignSave().save(listSignConfigFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + listSignConfigFile, ex);
		}
	}
	@Override
	public void onEnable()
	{
		// Refreshes every recorded sign every 600 ticks, starting at once. It is scheduled before
		// the config checks, so it runs even when the plugin is disabled or unconfigured; in those
		// cases onEnable loads nothing into the sign maps.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				updateSigns();
			}
		}, 0L, 600L);
		try {
			// A failure here is only reported; enabling carries on.
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			console.sendMessage(pref + "Failed to connect to MCStats:");
			console.sendMessage(e.getMessage());
		}
		// Set before MySQLConnect can run, since it passes getPlugin() to the helper.
		plugin = this;
		// A missing key reads as false, so both flags default to false.
		if (this.getConfig().getBoolean("enablePlugin")) {
			pluginEnabled = this.getConfig().getBoolean("enablePlugin");
		} else {
			pluginEnabled = false;
		}
		if (this.getConfig().getBoolean("pluginConfigured")) {
			pluginConfigured = this.getConfig().getBoolean("pluginConfigured");
		} else {
			pluginConfigured = false;
		}
		if (pluginEnabled) {
			if (pluginConfigured) {
				// host, port, user and db must all be present; pass is optional.
				if ((this.getConfig().getString("host") != null) && (this.getConfig().getString("port") != null) && (this.getConfig().getString("user") != null) && (this.getConfig().getString("db") != null)) {
					host = this.getConfig().getString("host");
					port = this.getConfig().getString("port");
					user = this.getConfig().getString("user");
					if (this.getConfig().getString("pass") != null) {
						pass = this.getConfig().getString("pass");
					} else {
						pass = null;
					}
					db = this.getConfig().getString("db");
					// Each child of Lists is one list; its key is only a counter, and the stored
					// name becomes the list name. Missing string properties stay null and a
					// missing isPublic reads as false.
					if ((getListsSave() != null) && getListsSave().getConfigurationSection("Lists") != null && getListsSave().getConfigurationSection("Lists").getKeys(false) != null) {
						for (String currentNum: getListsSave().getConfigurationSection("Lists").getKeys(false)) {
							MySQLTopList topList = new MySQLTopList(getListsSave().getString("Lists." + currentNum + ".name"));
							topList.setPublic(getListsSave().getBoolean("Lists." + currentNum + ".isPublic"));
							topList.setColor(getListsSave().getString("Lists." + currentNum + ".color"));
							topList.setTable(getListsSave().getString("Lists." + currentNum + ".table"));
							topList.setDisplayField(getListsSave().getString("Lists." + currentNum + ".displayField"));
							topList.setOrderField(getListsSave().getString("Lists." + currentNum + ".orderField"));
							topList.setOrder(getListsSave().getString("Lists." + currentNum + ".order"));
							AllMySQLLists.add(topList);
						}
					}
					if (getSignSave() != null) {
						if ((getSignSave().getConfigurationSection("keySigns") != null) && getSignSave().getConfigurationSection("keySigns").getKeys(false) != null) {
							// Rebuilds each saved sign as a block location in its named world,
							// paired with a one-entry map of list name to page.
							for (String currentNum: getSignSave().getConfigurationSection("keySigns").getKeys(false)) {
								HashMap<String, Integer> data = new HashMap<String, Integer>();
								data.put(getSignSave().getString("keySigns." + currentNum + ".listName"), getSignSave().getInt("keySigns." + currentNum + ".page"));
								keySigns.put(new Location(Bukkit.getWorld(getSignSave().getString("keySigns." + currentNum + ".world")), getSignSave().getInt("keySigns." + currentNum + ".location.x"), getSignSave().getInt("keySigns." + currentNum + ".location.y"), getSignSave().getInt("keySigns." + currentNum + ".location.z")), data);
							}
						}
						if ((getSignSave().getConfigurationSection("valueSigns") != null) && getSignSave().getConfigurationSection("valueSigns").getKeys(false) != null) {
							for (String currentNum: getSignSave().getConfigurationSection("valueSigns").getKeys(false)) {
								HashMap<String, Integer> data = new HashMap<String, Integer>();
								data.put(getSignSave().getString("valueSigns." + currentNum + ".listName"), getSignSave().getInt("valueSigns." + currentNum + ".page"));
								valueSigns.put(new Location(Bukkit.getWorld(getSignSave().getString("valueSigns." + currentNum + ".world")), getSignSave().getInt("valueSigns." + currentNum + ".location.x"), getSignSave().getInt("valueSigns." + currentNum + ".location.y"), getSignSave().getInt("valueSigns." + currentNum + ".location.z")), data);
							}
						}
					}
					console.sendMessage(pref + "Plugin was enabled!");
				} else {
					// Leaves pluginConfigured false so /mysqltop answers that the plugin is not
					// configured.
					pluginConfigured = false;
					console.sendMessage(pref + "Plugin wasn't enabled: it's configured wrongly - check " + ChatColor.RED + "config.yml");
				}
			} else {
				// Writes config.yml from the jar if it does not exist yet; saveListsSave returns
				// at once here because the lists file has not been loaded on this path.
				saveDefaultConfig();
				saveListsSave();
				console.sendMessage(pref + "Plugin wasn't enabled: it's not configured yet - check " + ChatColor.RED + "config.yml");
			}
		} else {
			console.sendMessage(pref + "Plugin wasn't enabled: it's disabled in " + ChatColor.RED + "config.yml");
		}
		// Registered on every path, so the click handler always runs; pending requests can only
		// exist once /mysqltop sign has been accepted.
		Bukkit.getPluginManager().registerEvents(this, this);
	}
	@Override
	public void onDisable()
	{
		console.sendMessage(pref + "Plugin was disabled!");
		// Writes each list under Lists.1, Lists.2 and so on, in AllMySQLLists order; this counter
		// starts at 1, while the sign keys below start at 0.
		if (AllMySQLLists.size() != 0) {
			int i = 0;
			for (MySQLTopList currentList: AllMySQLLists) {
				i += 1;
				getListsSave().set("Lists." + i + ".name", currentList.name);
				getListsSave().set("Lists." + i + ".isPublic", currentList.isPublic);
				getListsSave().set("Lists." + i + ".color", currentList.color);
				getListsSave().set("Lists." + i + ".table", currentList.table);
				getListsSave().set("Lists." + i + ".displayField", currentList.displayField);
				getListsSave().set("Lists." + i + ".orderField", currentList.orderField);
				getListsSave().set("Lists." + i + ".order", currentList.order);
			}
			// Save Lists to MySQLTopLists.yml
			if (i > 0) {
				saveListsSave();
			}
		}
		if (keySigns.size() != 0) {
			int i = 0;
			// Copies keys and values into parallel lists; index i lines up because keySet and
			// values walk the same HashMap in the same order and each inner map holds exactly one
			// entry, so the location at index 2 pairs with the list name and page at index 2.
			List<Location> allLocs = new ArrayList<Location>();
			List<String> listNames = new ArrayList<String>();
			List<Integer> allPages = new ArrayList<Integer>();
			for (Location signLocation: keySigns.keySet()) {
				allLocs.add(signLocation);
			}
			for (HashMap<String, Integer> listData: keySigns.values()) {
				for (String name: listData.keySet()) {
					listNames.add(name);
				}
				for (int pageNum: listData.values()) {
					allPages.add(pageNum);
				}
			}
			for (i = 0; i < keySigns.size(); i += 1) {
				Location signLoc = allLocs.get(i);
				String listName = listNames.get(i);
				int page = allPages.get(i);
				getSignSave().set("keySigns." + i + ".location.x", signLoc.getBlockX());
				getSignSave().set("keySigns." + i + ".location.y", signLoc.getBlockY());
				getSignSave().set("keySigns." + i + ".location.z", signLoc.getBlockZ());
				// The world is stored by name; onEnable turns it back into a world with
				// Bukkit.getWorld.
				getSignSave().set("keySigns." + i + ".world", signLoc.getWorld().getName());
				getSignSave().set("keySigns." + i + ".listName", listName);
				getSignSave().set("keySigns." + i + ".page", page);
			}
			if (i > 0) {
				saveSignSave();
			}
		}
		if (valueSigns.size() != 0) {
			int i = 0;
			// Same parallel-list copy as for key signs, written under valueSigns.0, valueSigns.1
			// and so on.
			List<Location> allLocs = new ArrayList<Location>();
			List<String> listNames = new ArrayList<String>();
			List<Integer> allPages = new ArrayList<Integer>();
			for (Location signLocation: valueSigns.keySet()) {
				allLocs.add(signLocation);
			}
			for (HashMap<String, Integer> listData: valueSigns.values()) {
				for (String name: listData.keySet()) {
					listNames.add(name);
				}
				for (int pageNum: listData.values()) {
					allPages.add(pageNum);
				}
			}
			for (i = 0; i < valueSigns.size(); i += 1) {
				Location signLoc = allLocs.get(i);
				String listName = listNames.get(i);
				int page = allPages.get(i);
				getSignSave().set("valueSigns." + i + ".location.x", signLoc.getBlockX());
				getSignSave().set("valueSigns." + i + ".location.y", signLoc.getBlockY());
				getSignSave().set("valueSigns." + i + ".location.z", signLoc.getBlockZ());
				getSignSave().set("valueSigns." + i + ".world", signLoc.getWorld().getName());
				getSignSave().set("valueSigns." + i + ".listName", listName);
				getSignSave().set("valueSigns." + i + ".page", page);
			}
			if (i > 0) {
				saveSignSave();
			}
		}
		// connected is cleared either way, so a later MySQLConnect opens a fresh connection.
		if (connected) {
			try {
				connection.close();
			} catch (SQLException e) {
				console.sendMessage(pref + "Failed to close connection:");
				console.sendMessage(e.getMessage());
			}
		}
		connected = false;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Matches on the label as typed, and always returns true, so Bukkit never prints the
		// command's usage text.
		if (label.equalsIgnoreCase("toplist")) {
			if (sender.hasPermission("mysqltop.toplist")) {
				// No argument lists the public lists, one argument shows that list, and more
				// arguments get no reply.
				if (args.length == 0) {
					// Check if there are any lists available to public
					int publicListsAmount = 0;
					// Counts public lists first so the header is only sent when at least one name
					// follows.
					for (MySQLTopList countList: AllMySQLLists) {
						if (countList.isPublic) {
							publicListsAmount += 1;
						}
					}
					if (publicListsAmount > 0) {
						sender.sendMessage(pref + "Listing all " + yellow + "top lists" + reset + ":");
						String message = "";
						String listColor = "" + ChatColor.YELLOW;
						boolean lastMessageSent = false;
						int i = 0;
						for (MySQLTopList currentList: AllMySQLLists) {
							if (currentList.isPublic) {
								if (message != "") {
									message = message + " ";
								}
								message = message + listColor + currentList.name;
								// Only the first name is yellow; after it the color switches to
								// aqua and stays aqua.
								if (listColor.equalsIgnoreCase("" + ChatColor.YELLOW)) {
									listColor = "" + ChatColor.AQUA;
								}
								// A line is sent once 13 names have been added, and then i
								// restarts with an empty line. lastMessageSent decides whether
								// the trailing partial line still needs to go out.
								if (i > 11) {
									sender.sendMessage(message);
									message = "";
									lastMessageSent = true;
									i = 0;
								} else {
									lastMessageSent = false;
									i += 1;
								}
							}
						}
						if (!lastMessageSent) {
							sender.sendMessage(message);
						}
					} else {
						sender.sendMessage(pref + "No " + yellow + "top lists" + reset + " available.");
					}
				} else if (args.length == 1) {
					// A private list gets the same not-available reply as an unknown name.
					if ((listExists(args[0]) != null) && listExists(args[0]).isPublic) {
						MySQLTopList topList = listExists(args[0]);
						// A null from isValid lets the query run; anything else is printed as the
						// missing parameters.
						if (topList.isValid() == null) {
							MySQLConnect();
							try {
								// Table and field names are backtick-quoted and the direction
								// reduced to ASC or DESC before they are joined into the SQL text.
								ResultSet res = statement.executeQuery("SELECT " + quoteIdentifier(topList.displayField) + ", " + quoteIdentifier(topList.orderField)
										+ " FROM " + quoteIdentifier(topList.table)
										+ " ORDER BY " + quoteIdentifier(topList.orderField)
										+ " " + sortOrder(topList.order) + ";");
								String color = yellow;
								if (topList.color != null) {
									color = fixColors(topList.color);
								}
								// The first row is read on its own so an empty result gets its own
								// message; the loop then shows up to ten more, at most eleven rows
								// in all, each as orderField then displayField.
								if (res.next()) {
									sender.sendMessage(pref + "Displaying list " + color + topList.getName() + reset + ":");
									sender.sendMessage(color + res.getString(topList.orderField) + ChatColor.RESET + ": " + color + res.getString(topList.displayField));
									int i = 0;
									// res.next() runs before i is tested, so once ten extra rows
									// are shown the cursor moves one more row that is not printed.
									while (res.next() && i < 10) {
										sender.sendMessage(color + res.getString(topList.orderField) + ChatColor.RESET + ": " + color + res.getString(topList.displayField));
										i += 1;
									}
								} else {
									sender.sendMessage(pref + "Can't display " + yellow + topList.getName() + reset + ", it appears to be empty.");
								}
							} catch (SQLException e) {
								sender.sendMessage(pref + "MySQL Error! Check " + yellow + "console" + reset + ".");
								console.sendMessage(pref + "Failed to fetch data:");
								console.sendMessage(e.getMessage());
							}
						} else {
							sender.sendMessage(pref + "Unable to display list " + yellow + topList.name + reset + ".");
							sender.sendMessage(pref + "List is missing following required parameters: " + topList.isValid() + ".");
						}
					} else {
						sender.sendMessage(pref + "List " + yellow + args[0] + reset + " is not available.");
					}
				}
			} else {
				sender.sendMessage(pref + "You are not allowed to use " + yellow + "/toplist" + reset + ".");
			}
		} else if (label.equalsIgnoreCase("mysqltop")) {
			// Checks run in order: permission, then enabled, then configured.
			if (!sender.hasPermission("mysqltop.admin")) {
				sender.sendMessage(pref + "You are not allowed to access " + yellow + "MySQL Top" + reset + ".");
			} else if (pluginEnabled) {
				if (pluginConfigured) {
					// The zero-argument case is taken here, so args[0] exists in every branch
					// below.
					if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("help"))) {
						sender.sendMessage(pref + "Possible MySQL Top uses:");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop [help]" + ChatColor.GRAY + " Displays this list.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop list" + ChatColor.GRAY + " Lists all MySQL Top lists.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop define " + startTag + "ListName" + endTag + ChatColor.GRAY + " Defines MySQL Top list.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop set " + startTag + "ListName" + endTag + " ispublic " + startTag + "TRUE" + ChatColor.GRAY + " or " + ChatColor.YELLOW + "FALSE" + endTag + ChatColor.GRAY + " Determines if Top list is available through /toplist.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop set " + startTag + "ListName" + endTag + " color " + startTag + "Color Code" + endTag + ChatColor.GRAY + " Set Color of a Top List.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop set " + startTag + "ListName" + endTag + " table " + startTag + "Table Name" + endTag + ChatColor.GRAY + " Sets Table for a Top list.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop set " + startTag + "ListName" + endTag + " display " + startTag + "Field Name" + endTag + ChatColor.GRAY + " Sets Field Top list will display.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop set " + startTag + "ListName" + endTag + " orderby " + startTag + "Field Name" + endTag + ChatColor.GRAY + " Sets Field by which Top list will be sorted.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop set " + startTag + "ListName" + endTag + " order " + startTag + "ASC" + ChatColor.GRAY + " or " + ChatColor.YELLOW + "DESC" + endTag + ChatColor.GRAY + " Sets order by which Top list will be sorted.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop sign " + startTag + "ListName" + endTag + " keys [Page Num]" + ChatColor.GRAY + " Prepares list of keys to be displayed on a sign.");
						sender.sendMessage(ChatColor.AQUA + "/mysqltop sign " + startTag + "ListName" + endTag + " values [Page Num]" + ChatColor.GRAY + " Prepares list of values to be displayed on a sign.");
					} else if (args[0].equalsIgnoreCase("list")) {
						// Lists every list, public or not, seven names per line: a line goes out
						// once i is past 5, and i then restarts at 0.
						if (AllMySQLLists.size() != 0) {
							sender.sendMessage(pref + "Listing all " + yellow + "MySQL Top" + reset + " lists:");
							String message = "";
							String listColor = "" + ChatColor.YELLOW;
							boolean lastMessageSent = false;
							int i = 0;
							for (MySQLTopList currentList: AllMySQLLists) {
								if (message != "") {
									message = message + " ";
								}
								message = message + listColor + currentList.name;
								if (listColor.equalsIgnoreCase("" + ChatColor.YELLOW)) {
									listColor = "" + ChatColor.AQUA;
								}
								if (i > 5) {
									sender.sendMessage(message);
									message = "";
									lastMessageSent = true;
									i = 0;
								} else {
									lastMessageSent = false;
									i += 1;
								}
							}
							if (!lastMessageSent) {
								sender.sendMessage(message);
							}
						} else {
							sender.sendMessage(pref + "No " + yellow + "MySQL Top" + reset + " lists available.");
						}
					} else if (args[0].equalsIgnoreCase("define")) {
						// Names must be unique ignoring case; the new list starts with only its
						// name set.
						if (args.length == 2) {
							if (listExists(args[1]) == null) {
								AllMySQLLists.add(new MySQLTopList(args[1]));
								sender.sendMessage(pref + "List " + yellow + args[1] + reset + " was defined!");
							} else {
								sender.sendMessage(pref + "List " + yellow + args[1] + reset + " already exists.");
							}
						} else if (args.length < 2) {
							sender.sendMessage(pref + "You need to specify List's name: " + yellow + "/mysqltop define " + startTag + red + "List Name" + endTag + reset + ".");
						} else {
							sender.sendMessage(pref + "Too much arguments! Only specify List's name: " + yellow + "/mysqltop define " + startTag + red + "List Name" + endTag + reset + ".");
						}
					} else if (args[0].equalsIgnoreCase("set")) {
						// Every set form needs exactly four words: set, list name, property and
						// value.
						if (args.length == 4) {
							MySQLTopList topList = listExists(args[1]);
							if (topList != null) {
								if (args[2].equalsIgnoreCase("ispublic")) {
									if (args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("false")) {
										// Parsing is case-insensitive; the upper-casing only
										// affects the text echoed back to the sender.
										topList.setPublic(Boolean.parseBoolean(args[3].toUpperCase()));
										// updateList moves the changed list to the end of
										// AllMySQLLists, so each set changes the order shown by
										// /mysqltop list and the numbering saved on disable.
										updateList(topList);
										sender.sendMessage(pref + "Defined " + yellow + args[3].toUpperCase() + reset + " as isPublic for " + yellow + topList.getName() + reset + ".");
									} else {
										sender.sendMessage(pref + "Unregocnised command: " + yellow + "/mysqltop set " + topList.getName() + " ispublic " + red + args[3] + reset + ". isPublic can either be " + yellow + "TRUE" + reset + " or " + yellow + "FALSE" + reset + ".");
									}
								} else if (args[2].equalsIgnoreCase("color")) {
									// Only a single code from &0 to &9 or &a to &f, in either
									// case, is accepted.
									if (isColor(args[3])) {
										topList.setColor(args[3]);
										updateList(topList);
										sender.sendMessage(pref + "Defined " + fixColors(args[3]) + args[3] + reset + " as color for " + yellow + topList.getName() + reset + ".");
									} else {
										sender.sendMessage(pref + "Unregocnised command: " + yellow + "/mysqltop set " + topList.getName() + " color " + red + args[3] + reset + ". Color should be a color in format " + yellow + "&[Color Code]" + reset + ".");
										sender.sendMessage(pref + "For example, &4 stants for " + red + "red" + reset + " and so on.");
									}
								} else if (args[2].equalsIgnoreCase("table")) {
									// Table and field names are stored as given; they are only
									// quoted when a query is built.
									topList.setTable(args[3]);
									updateList(topList);
									sender.sendMessage(pref + "Defined " + yellow + args[3] + reset + " as Table for " + yellow + topList.getName() + reset + ".");
								} else if (args[2].equalsIgnoreCase("display")) {
									topList.setDisplayField(args[3]);
									updateList(topList);
									sender.sendMessage(pref + "Defined " + yellow + args[3] + reset + " as Display Field for " + yellow + topList.getName() + reset + ".");
								} else if (args[2].equalsIgnoreCase("orderby")) {
									topList.setOrderField(args[3]);
									updateList(topList);
									sender.sendMessage(pref + "Defined " + yellow + args[3] + reset + " as Order Field for " + yellow + topList.getName() + reset + ".");
								} else if (args[2].equalsIgnoreCase("order")) {
									if (args[3].equalsIgnoreCase("asc") || args[3].equalsIgnoreCase("desc")) {
										// Stored upper-case; sortOrder turns anything but DESC
										// into ASC when querying.
										topList.setOrder(args[3].toUpperCase());
										updateList(topList);
										sender.sendMessage(pref + "Defined " + yellow + args[3].toUpperCase() + reset + " as Order for " + yellow + topList.getName() + reset + ".");
									} else {
										sender.sendMessage(pref + "Unregocnised command: " + yellow + "/mysqltop set " + topList.getName() + " order " + red + args[3] + reset + ". Order can either be " + yellow + "ASC" + reset + " or " + yellow + "DESC" + reset + ".");
									}
								} else {
									sender.sendMessage(pref + "Unregocnised command: " + yellow + "/mysqltop set " + topList.getName() + " " + red + args[2] + reset + ". Use " + yellow + "/mysqltop help" + reset + " for list of commands.");
								}
							} else {
								sender.sendMessage(pref + "List " + yellow + args[1] + reset + " doesn't exist.");
							}
						} else {
							sender.sendMessage(pref + "Wrong amount of arguments. Use " + yellow + "/mysqltop help" + reset + " for list of commands.");
						}
					} else if (args[0].equalsIgnoreCase("sign")) {
						// Looked up before the length check; the result only matters once the
						// length is three or four.
						MySQLTopList topList = args.length > 1 ? listExists(args[1]) : null;
						if (args.length == 3 || args.length == 4) {
							if (topList != null) {
								if (args[2].equalsIgnoreCase("keys")) {
									if (args.length == 3 || (args.length == 4 && checkInteger(args[3]))) {
										HashMap<String, Integer> data = new HashMap<String, Integer>();
										int page = 1;
										// A page of zero or less falls back to page 1.
										// checkInteger accepts values such as "2.0", so the
										// page is read as a double and cut to an int.
										if ((args.length == 4) && ((int) Double.parseDouble(args[3]) > 0)) {
											page = (int) Double.parseDouble(args[3]);
										}
										data.put(topList.getName(), page);
										// Replaces any earlier key request from this sender, but a
										// pending values request stays; if both are pending, the
										// next click drops both.
										topListKeySigns.put(sender.getName(), data);
										sender.sendMessage(pref + "Now " + yellow + "right click" + reset + " on a sign to display list of keys from " + yellow + topList.getName() + reset + " on it.");
									} else {
										sender.sendMessage(pref + "Sorry, " + yellow + args[3] + reset + " is not an integer. Page number should be an integer.");
									}
								} else if (args[2].equalsIgnoreCase("values")) {
									if (args.length == 3 || (args.length == 4 && checkInteger(args[3]))) {
										HashMap<String, Integer> data = new HashMap<String, Integer>();
										int page = 1;
										if ((args.length == 4) && ((int) Double.parseDouble(args[3]) > 0)) {
											page = (int) Double.parseDouble(args[3]);
										}
										data.put(topList.getName(), page);
										topListValueSigns.put(sender.getName(), data);
										sender.sendMessage(pref + "Now " + yellow + "right click" + reset + " on a sign to display list of values from " + yellow + topList.getName() + reset + " on it.");
									} else {
										sender.sendMessage(pref + "Sorry, " + yellow + args[3] + reset + " is not an integer. Page number should be an integer.");
									}
								} else {
									sender.sendMessage(pref + "Unregocnised command: " + yellow + "/mysqltop sign " + topList.getName() + " " + red + args[2] + reset + ". Use " + yellow + "/mysqltop help" + reset + " for list of commands.");
								}
							} else {
								sender.sendMessage(pref + "List " + yellow + args[1] + reset + " doesn't exist.");
							}
						} else {
							sender.sendMessage(pref + "Wrong amount of arguments. Use " + yellow + "/mysqltop help" + reset + " for list of commands.");
						}
					} else if (args[0].equalsIgnoreCase("cancel")) {
						// Clears both kinds of pending request for the sender.
						if (topListValueSigns.get(sender.getName()) != null || topListKeySigns.get(sender.getName()) != null) {
							if (topListValueSigns.get(sender.getName()) != null) {
								topListValueSigns.remove(sender.getName());
							}
							if (topListKeySigns.get(sender.getName()) != null) {
								topListKeySigns.remove(sender.getName());
							}
							sender.sendMessage(pref + "List assignment process has been " + yellow + "cancelled" + reset + " it.");
							sender.sendMessage(pref + "Right-click whatever you want now.");
						} else {
							sender.sendMessage(pref + "You need to start a List assignment process before " + yellow + "cancelling" + reset + " it.");
						}
					} else {
						// Echoes all arguments, joined by single spaces, in the error message.
						String allArguments = "";
						for (String currentArg: args) {
							if (allArguments != "") {
								allArguments = allArguments + " ";
							}
							allArguments = allArguments + currentArg;
						}
						sender.sendMessage(pref + "Unregocnised command: " + yellow + "/mysqltop " + red + allArguments + reset + ". Use " + yellow + "/mysqltop help" + reset + " for list of commands.");
					}
				} else {
					sender.sendMessage(pref + "Plugin is not configured! Check " + yellow + "config.yml" + reset + ".");
				}
			} else {
				sender.sendMessage(pref + "Plugin is disabled in " + yellow + "config.yml" + reset + ".");
			}
		}
		return true;
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		// Completes a /mysqltop sign request; players with no pending request are left alone.
		if (event.getAction() != null) {
			Action action = event.getAction();
			// Right clicks in air count too; they have no clicked block, so they get the
			// not-a-sign reply and the request stays pending.
			if ((action == Action.RIGHT_CLICK_BLOCK) || (action == Action.RIGHT_CLICK_AIR)) {
				Player player = event.getPlayer();
				if (topListKeySigns.get(player.getName()) != null || topListValueSigns.get(player.getName()) != null) {
					MySQLTopList topList = null;
					String displayField = null;
					String noun = null;
					int page = 1;
					boolean check = true;
					boolean saveSign = false;
					Location signLoc = null;
					// Exactly one kind of request must be pending; the loops read the single entry
					// of its map.
					if (topListKeySigns.get(player.getName()) != null && topListValueSigns.get(player.getName()) == null) {
						HashMap<String, Integer> data = topListKeySigns.get(player.getName());
						for (String listName: data.keySet()) {
							topList = listExists(listName);
						}
						// Key signs show displayField.
						displayField = topList.displayField;
						noun = "keys";
						for (int pageNum: data.values()) {
							page = pageNum;
						}
					} else if (topListKeySigns.get(player.getName()) == null && topListValueSigns.get(player.getName()) != null) {
						HashMap<String, Integer> data = topListValueSigns.get(player.getName());
						for (String listName: data.keySet()) {
							topList = listExists(listName);
						}
						// Value signs show orderField.
						displayField = topList.orderField;
						noun = "values";
						for (int pageNum: data.values()) {
							page = pageNum;
						}
					} else {
						// Both kinds pending at once is treated as an error: both are dropped and
						// no sign is written.
						if (topListKeySigns.get(player.getName()) != null) {
							topListKeySigns.remove(player.getName());
						}
						if (topListValueSigns.get(player.getName()) != null) {
							topListValueSigns.remove(player.getName());
						}
						player.sendMessage(pref + "Internal plugin error. Please " + yellow + "try again" + reset + ", everything should work now!");
						check = false;
					}
					// Cancelled whenever a request is pending, so the click does not also act on
					// the block.
					event.setCancelled(true);
					if (check) {
						if (event.getClickedBlock() != null && (event.getClickedBlock().getType() == Material.SIGN_POST || event.getClickedBlock().getType() == Material.WALL_SIGN)) {
							Block signBlock = event.getClickedBlock();
							signLoc = signBlock.getLocation();
							BlockState signBlockState = signBlock.getState();
							Sign signObject = (Sign)signBlockState;
							// Check if required field exist and / or are not empty
							if (topList.isValid() == null) {
								MySQLConnect();
								try {
									// Page 3 gives an offset of (3 - 1) * 4 = 8 and a second
									// number of 4 + 8 = 12, so the query ends with LIMIT 8, 12;
									// the loop below reads at most four rows of the result.
									ResultSet res = statement.executeQuery("SELECT " + quoteIdentifier(topList.displayField) + ", " + quoteIdentifier(topList.orderField)
											+ " FROM " + quoteIdentifier(topList.table)
											+ " ORDER BY " + quoteIdentifier(topList.orderField)
											+ " " + sortOrder(topList.order)
											+ " LIMIT " + (0 + ((page - 1) * 4)) + ", " + (4 + ((page - 1) * 4)) + ";");
									boolean atLeastOneRow = false;
									String color = "";
									if (topList.color != null) {
										color = fixColors(topList.color);
									}
									// Fills all four sign lines; a line with no row shows a gray
									// dash.
									for (int i = 0; i < 4; i += 1) {
										if (res.next()) {
											if (!atLeastOneRow) {
												atLeastOneRow = true;
											}
											signObject.setLine(i, color + res.getString(displayField));
										} else {
											signObject.setLine(i, ChatColor.GRAY + "-");
										}
									}
									player.sendMessage(pref + "Displaying " + noun + " from " + yellow + topList.getName() + reset + " on this sign.");
									if (!atLeastOneRow) {
										player.sendMessage(pref + "This sign will be empty, because page #" + page + " from " + yellow + topList.getName() + reset + " appears to be empty. New records will be displayed here when they'll appear.");
									}
									// The sign is only recorded once the query has succeeded.
									saveSign = true;
									signObject.update();
								} catch (SQLException e) {
									player.sendMessage(pref + "MySQL Error! Check " + yellow + "console" + reset + ".");
									console.sendMessage(pref + "Failed to fetch data:");
									console.sendMessage(e.getMessage());
								}
							} else {
								player.sendMessage(pref + "Unable to display list " + yellow + topList.name + reset + ".");
								player.sendMessage(pref + "List is missing following required parameters: " + topList.isValid() + ".");
							}
							// The request is removed after any click on a sign, recorded or not,
							// so a failed attempt needs a new /mysqltop sign.
							if (noun.equalsIgnoreCase("keys")) {
								if (signLoc != null && saveSign) {
									HashMap<String, Integer> data = new HashMap<String, Integer>();
									data.put(topList.getName(), page);
									// A location already present is overwritten, so each location
									// holds one key list.
									keySigns.put(signLoc, data);
								}
								topListKeySigns.remove(player.getName());
							} else {
								if (signLoc != null && saveSign) {
									HashMap<String, Integer> data = new HashMap<String, Integer>();
									data.put(topList.getName(), page);
									valueSigns.put(signLoc, data);
								}
								topListValueSigns.remove(player.getName());
							}
						} else {
							player.sendMessage(pref + "This is not a " + yellow + "sign" + reset + "!");
							player.sendMessage(pref + "Type " + yellow + "/mysqltop cancel" + reset + " to cancel List assignment process.");
						}
					}
				}
			}
		}
	}
	/**
	 * Null until onEnable has run.
	 */
	public static Plugin getPlugin() {
		return plugin;
	}
	/**
	 * Returns the first list whose name matches ignoring case, or null if none does.
	 */
	public static MySQLTopList listExists(String name) {
		for (MySQLTopList currentList: AllMySQLLists) {
			if (currentList.getName().equalsIgnoreCase(name)) {
				return currentList;
			}
		}
		return null;
	}
	/**
	 * Rewrites every recorded sign from the database, one query per sign, key signs first and then
	 * value signs; it runs on the main thread from the task set up in onEnable.
	 */
	public static void updateSigns() {
		console.sendMessage(pref + "Attempting to update signs...");
		if (keySigns.size() != 0) {
			// Parallel lists built as in onDisable, so index i pairs a location with its list name
			// and page.
			List<Location> allLocs = new ArrayList<Location>();
			List<String> allNames = new ArrayList<String>();
			List<Integer> allPages = new ArrayList<Integer>();
			for (Location signLoc: keySigns.keySet()) {
				allLocs.add(signLoc);
			}
			for (HashMap<String, Integer> listData: keySigns.values()) {
				for (String name: listData.keySet()) {
					allNames.add(name);
				}
				for (int pageNum: listData.values()) {
					allPages.add(pageNum);
				}
			}
			for (int i = 0; i < allLocs.size(); i += 1) {
				Location signLoc = allLocs.get(i);
				MySQLTopList topList = listExists(allNames.get(i));
				String displayField = topList.displayField;
				int page = allPages.get(i);
				// Block coordinates used to name the sign in console messages.
				String signInfo = ChatColor.AQUA + "Sign" + ChatColor.GRAY + "(" + signLoc.getBlockX() + ", " + signLoc.getBlockY() + ", " + signLoc.getBlockZ() + ")" + ChatColor.RESET;
				// The block type is checked on each run; an entry whose block is no longer a sign
				// is reported and kept.
				if (signLoc.getBlock().getType() == Material.SIGN_POST || signLoc.getBlock().getType() == Material.WALL_SIGN) {
					Block signBlock = signLoc.getBlock();
					signLoc = signBlock.getLocation();
					BlockState signBlockState = signBlock.getState();
					Sign signObject = (Sign)signBlockState;
					if (topList.isValid() == null) {
						MySQLConnect();
						try {
							// Same query and four-line fill as a sign click; see onPlayerInteract
							// for a LIMIT example.
							ResultSet res = statement.executeQuery("SELECT " + quoteIdentifier(topList.displayField) + ", " + quoteIdentifier(topList.orderField)
									+ " FROM " + quoteIdentifier(topList.table)
									+ " ORDER BY " + quoteIdentifier(topList.orderField)
									+ " " + sortOrder(topList.order)
									+ " LIMIT " + (0 + ((page - 1) * 4)) + ", " + (4 + ((page - 1) * 4)) + ";");
							boolean atLeastOneRow = false;
							String color = "";
							if (topList.color != null) {
								color = fixColors(topList.color);
							}
							for (int j = 0; j < 4; j += 1) {
								if (res.next()) {
									if (!atLeastOneRow) {
										atLeastOneRow = true;
									}
									signObject.setLine(j, color + res.getString(displayField));
								} else {
									signObject.setLine(j, ChatColor.GRAY + "-");
								}
							}
							// Per-sign success messages appear only with debugMode; errors are
							// always reported.
							if (debugMode) {
								console.sendMessage(pref + "Displaying keys from " + yellow + topList.getName() + reset + " on " + signInfo + ".");
								if (!atLeastOneRow) {
									console.sendMessage(pref + "This sign will be empty, as page #" + page + " from " + yellow + topList.getName() + reset + " appears to be empty.");
								}
							}
							signObject.update();
						} catch (SQLException e) {
							console.sendMessage(pref + "MySQL Error! While updating " + signInfo + ".");
							console.sendMessage(pref + "Failed to fetch data:");
							console.sendMessage(e.getMessage());
						}
					} else {
						console.sendMessage(pref + "Unable to display list " + yellow + topList.name + reset + " on " + signInfo + ".");
						console.sendMessage(pref + "List is missing following required parameters: " + topList.isValid() + ".");
					}
				} else {
					console.sendMessage(pref + "Can't update list on " + signInfo + ": This is not a sign!");
				}
			}
		}
		if (valueSigns.size() != 0) {
			List<Location> allLocs = new ArrayList<Location>();
			List<String> allNames = new ArrayList<String>();
			List<Integer> allPages = new ArrayList<Integer>();
			for (Location signLoc: valueSigns.keySet()) {
				allLocs.add(signLoc);
			}
			for (HashMap<String, Integer> listData: valueSigns.values()) {
				for (String name: listData.keySet()) {
					allNames.add(name);
				}
				for (int pageNum: listData.values()) {
					allPages.add(pageNum);
				}
			}
			for (int i = 0; i < allLocs.size(); i += 1) {
				Location signLoc = allLocs.get(i);
				MySQLTopList topList = listExists(allNames.get(i));
				// Value signs show orderField.
				String displayField = topList.orderField;
				int page = allPages.get(i);
				String signInfo = ChatColor.AQUA + "Sign" + ChatColor.GRAY + "(" + signLoc.getBlockX() + ", " + signLoc.getBlockY() + ", " + signLoc.getBlockZ() + ")" + ChatColor.RESET;
				// Same checks and handling as for key signs above.
				if (signLoc.getBlock().getType() == Material.SIGN_POST || signLoc.getBlock().getType() == Material.WALL_SIGN) {
					Block signBlock = signLoc.getBlock();
					signLoc = signBlock.getLocation();
					BlockState signBlockState = signBlock.getState();
					Sign signObject = (Sign)signBlockState;
					if (topList.isValid() == null) {
						MySQLConnect();
						try {
							ResultSet res = statement.executeQuery("SELECT " + quoteIdentifier(topList.displayField) + ", " + quoteIdentifier(topList.orderField)
									+ " FROM " + quoteIdentifier(topList.table)
									+ " ORDER BY " + quoteIdentifier(topList.orderField)
									+ " " + sortOrder(topList.order)
									+ " LIMIT " + (0 + ((page - 1) * 4)) + ", " + (4 + ((page - 1) * 4)) + ";");
							boolean atLeastOneRow = false;
							String color = "";
							if (topList.color != null) {
								color = fixColors(topList.color);
							}
							for (int j = 0; j < 4; j += 1) {
								if (res.next()) {
									if (!atLeastOneRow) {
										atLeastOneRow = true;
									}
									signObject.setLine(j, color + res.getString(displayField));
								} else {
									signObject.setLine(j, ChatColor.GRAY + "-");
								}
							}
							if (debugMode) {
								console.sendMessage(pref + "Displaying values from " + yellow + topList.getName() + reset + " on " + signInfo + ".");
								if (!atLeastOneRow) {
									console.sendMessage(pref + "This sign will be empty, as page #" + page + " from " + yellow + topList.getName() + reset + " appears to be empty.");
								}
							}
							signObject.update();
						} catch (SQLException e) {
							console.sendMessage(pref + "MySQL Error! While updating " + signInfo + ".");
							console.sendMessage(pref + "Failed to fetch data:");
							console.sendMessage(e.getMessage());
						}
					} else {
						console.sendMessage(pref + "Unable to display list " + yellow + topList.name + reset + " on " + signInfo + ".");
						console.sendMessage(pref + "List is missing following required parameters: " + topList.isValid() + ".");
					}
				} else {
					console.sendMessage(pref + "Can't update list on " + signInfo + ": This is not a sign!");
				}
			}
		}
	}
	/**
	 * Removes the stored list with the same name and appends the given one; with the object
	 * listExists returned, as in onCommand, this only moves it to the end. If no name matches,
	 * remove(null) changes nothing and the list is just added.
	 */
	public static void updateList(MySQLTopList list) {
		AllMySQLLists.remove(listExists(list.getName()));
		AllMySQLLists.add(list);
	}
	/**
	 * Turns each &-code into its chat color, with the letters a to f handled in both cases; the
	 * patterns hold no regex special characters, so replaceAll matches them as plain text. For
	 * example, &4 becomes dark red.
	 */
	public static String fixColors(String string) {
		string = string.replaceAll("&0", "" + ChatColor.BLACK);
		string = string.replaceAll("&1", "" + ChatColor.DARK_BLUE);
		string = string.replaceAll("&2", "" + ChatColor.DARK_GREEN);
		string = string.replaceAll("&3", "" + ChatColor.DARK_AQUA);
		string = string.replaceAll("&4", "" + ChatColor.DARK_RED);
		string = string.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
		string = string.replaceAll("&6", "" + ChatColor.GOLD);
		string = string.replaceAll("&7", "" + ChatColor.GRAY);
		string = string.replaceAll("&8", "" + ChatColor.DARK_GRAY);
		string = string.replaceAll("&9", "" + ChatColor.BLUE);
		string = string.replaceAll("&a", "" + ChatColor.GREEN);
		string = string.replaceAll("&b", "" + ChatColor.AQUA);
		string = string.replaceAll("&c", "" + ChatColor.RED);
		string = string.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
		string = string.replaceAll("&e", "" + ChatColor.YELLOW);
		string = string.replaceAll("&f", "" + ChatColor.WHITE);
		string = string.replaceAll("&A", "" + ChatColor.GREEN);
		string = string.replaceAll("&B", "" + ChatColor.AQUA);
		string = string.replaceAll("&C", "" + ChatColor.RED);
		string = string.replaceAll("&D", "" + ChatColor.LIGHT_PURPLE);
		string = string.replaceAll("&E", "" + ChatColor.YELLOW);
		string = string.replaceAll("&F", "" + ChatColor.WHITE);
		return string;
	}
	/**
	 * True only when the whole string is one of the sixteen codes, ignoring case, so &A passes and
	 * &4x fails.
	 */
	public static Boolean isColor(String string) {
		if (string.equalsIgnoreCase("&0")) {
			return true;
		} else if (string.equalsIgnoreCase("&1")) {
			return true;
		} else if (string.equalsIgnoreCase("&2")) {
			return true;
		} else if (string.equalsIgnoreCase("&3")) {
			return true;
		} else if (string.equalsIgnoreCase("&4")) {
			return true;
		} else if (string.equalsIgnoreCase("&5")) {
			return true;
		} else if (string.equalsIgnoreCase("&6")) {
			return true;
		} else if (string.equalsIgnoreCase("&7")) {
			return true;
		} else if (string.equalsIgnoreCase("&8")) {
			return true;
		} else if (string.equalsIgnoreCase("&9")) {
			return true;
		} else if (string.equalsIgnoreCase("&a")) {
			return true;
		} else if (string.equalsIgnoreCase("&b")) {
			return true;
		} else if (string.equalsIgnoreCase("&c")) {
			return true;
		} else if (string.equalsIgnoreCase("&d")) {
			return true;
		} else if (string.equalsIgnoreCase("&e")) {
			return true;
		} else if (string.equalsIgnoreCase("&f")) {
			return true;
		}
		return false;
	}
	/**
	 * Accepts text that parses as a double with no fractional part: 2 and 2.0 pass, 2.5 fails.
	 * Values beyond the int range fail because the cast clamps them, and NaN, null and non-numbers
	 * fail too; negatives pass, and the sign command then uses page 1.
	 */
	public static boolean checkInteger(String value)
	{
		try {
			double d = Double.valueOf(value);
			if (d != (int) d) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Splits on dots, keeping empty parts, and wraps each part in backticks with any backtick
	 * inside doubled. For example stats.top`x becomes `stats`.`top``x`, so a name of the form
	 * db.table stays two separately quoted parts.
	 */
	private static String quoteIdentifier(String name) {
		String[] parts = name.split("\\.", -1);
		StringBuilder quoted = new StringBuilder();
		for (int i = 0; i < parts.length; i += 1) {
			if (i > 0) {
				quoted.append('.');
			}
			quoted.append('`').append(parts[i].replace("`", "``")).append('`');
		}
		return quoted.toString();
	}
	/**
	 * Only DESC, in any case, gives DESC; null or any other text gives ASC.
	 */
	private static String sortOrder(String order) {
		return "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
	}
}
