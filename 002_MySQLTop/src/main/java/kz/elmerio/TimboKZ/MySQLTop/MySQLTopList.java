/*
 * Holds one configured top list: its name plus table, display field, order field, order direction,
 * color and visibility settings, filled in by setters after construction. isValid reports which of
 * the four required settings are still null, as a colored message, or null when all are set.
 */
package kz.elmerio.TimboKZ.MySQLTop;

import org.bukkit.ChatColor;

public class MySQLTopList {

	// List parameters
	String name = null;
	boolean isPublic = false;
	String color = null;
	String table = null;
	String displayField = null;
	String orderField = null;
	String order = null;


	// Constructor
	public MySQLTopList(String listName){
		// Only the name is set here, so isValid lists all four required settings until their
		// setters run.
		name = listName;
	}


	// Methods

				// Getters

	public String getName(){
		return name;
	}

				// Check validity

	public String isValid(){ // Returns String with missing required elements (null - all good)

		// Example: with only table and order null, this becomes "Table (table), Order (order)" in
		// color, with a comma only between missing entries.
		String validString = "";

		if (table == null){
			validString += ChatColor.YELLOW + "Table " + ChatColor.GRAY + "(table)";
		}

		if (validString != "" && displayField == null){
			validString += ChatColor.RESET + ", ";
		}
		if (displayField == null){
			validString += ChatColor.YELLOW + "Display Field " + ChatColor.GRAY + "(display)";
		}

		if (validString != "" && orderField == null){
			validString += ChatColor.RESET + ", ";
		}
		if (orderField == null){
			validString += ChatColor.YELLOW + "Order Field " + ChatColor.GRAY + "(orderby)";
		}

		if (validString != "" && order == null){
			validString += ChatColor.RESET + ", ";
		}
		if (order == null){
			validString += ChatColor.YELLOW + "Order " + ChatColor.GRAY + "(order)";
		}

		if (validString != ""){
			// The trailing reset stops the gray color from carrying into text that follows.
			validString += ChatColor.RESET;
			return validString;
		}
		else{
			return null;
		}

	}

				// Setters


	public void setPublic(boolean publicBool){
		isPublic = publicBool;
	}

	public void setColor(String listColor){
		color = listColor;
	}

	public void setTable(String listTable){
		table = listTable;
	}

	public void setDisplayField(String display){
		displayField = display;
	}

	public void setOrderField(String orderBy){
		orderField = orderBy;
	}

	public void setOrder(String orderIn){
		order = orderIn;
	}



}
