/*
 * Reports a player's world time as a 24-hour clock reading and a named part of the day when the
 * ingametime command is run. onEnable starts a Metrics instance, logging any IOException instead
 * of failing, and onCommand does all the work. It maps the tick count to an hour, a tick block and
 * minutes, then formats these and sends one chat message built from the colour-prefixed string
 * fields.
 */
package kz.elmerio.TimboKZ.InGameTime;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public final class InGameTime extends JavaPlugin {
	/**
	 * The prefix and colour pieces are joined in onCommand to build the reply, switching to yellow
	 * for the values and back to white between them.
	 */
	String pref				=	ChatColor.DARK_AQUA + "[InGameTime] " + ChatColor.WHITE;
	String bracketOpen		=	ChatColor.DARK_GRAY + "(";
	String bracketClose		=	")" + ChatColor.WHITE;
	String yellowText		= 	"" + ChatColor.YELLOW;
	String whiteText		= 	"" + ChatColor.WHITE;															//	Message parts
	
    @Override
    public void onEnable(){
		try {
		    // Starting metrics can throw IOException, which is logged so that enabling still
		    // completes.
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		}
		catch (IOException e) {
		    getLogger().info(e.getMessage());
		}
		getLogger().info("Plugin was enabled!");
    }
    
    @Override
    public void onDisable(){
        getLogger().info("Plugin was disabled!");
    }
    
    @Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)){	//	Only players have a world to read the time from
			return true;
		}
		Player player = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("ingametime")){	//	Display the in-game time of day
			long time = player.getWorld().getTime();
			String timeOfDay = "";
			int hour = 9000;
			int actualHour = 9000;
			// Each 1000-tick block is one hour, with tick 0 as hour 6 and tick 18000 as hour 0;
			// for example, time 1500 falls in 1000–2000, giving hour 7.
			if (time >= 18000 && time < 19000){
				hour = 0;
			}
			else if (time >= 19000 && time < 20000){
				hour = 1;
			}
			else if (time >= 20000 && time < 21000){
				hour = 2;
			}
			else if (time >= 21000 && time < 22000){
				hour = 3;
			}
			else if (time >= 22000 && time < 23000){
				hour = 4;
			}
			else if (time >= 22000 && time < 23000){
				hour = 4;
			}
			else if (time >= 23000){
				hour = 5;
			}
			else if (time >= 0 && time < 1000){
				hour = 6;
			}
			else if (time >= 1000 && time < 2000){
				hour = 7;
			}
			else if (time >= 2000 && time < 3000){
				hour = 8;
			}
			else if (time >= 3000 && time < 4000){
				hour = 9;
			}
			else if (time >= 4000 && time < 5000){
				hour = 10;
			}
			else if (time >= 5000 && time < 6000){
				hour = 11;
			}
			else if (time >= 6000 && time < 7000){
				hour = 12;
			}
			else if (time >= 7000 && time < 8000){
				hour = 13;
			}
			else if (time >= 8000 && time < 9000){
				hour = 14;
			}
			else if (time >= 9000 && time < 10000){
				hour = 15;
			}
			else if (time >= 10000 && time < 11000){
				hour = 16;
			}
			else if (time >= 11000 && time < 12000){
				hour = 17;
			}
			else if (time >= 12000 && time < 13000){
				hour = 18;
			}
			else if (time >= 13000 && time < 14000){
				hour = 19;
			}
			else if (time >= 14000 && time < 15000){
				hour = 20;
			}
			else if (time >= 15000 && time < 16000){
				hour = 21;
			}
			else if (time >= 16000 && time < 17000){
				hour = 22;
			}
			else if (time >= 17000 && time < 18000){
				hour = 23;
			}
			else{
				hour = 9000;
			}
			
			// actualHour is the tick block's index, time / 1000 rounded down: hour 7 gives 1 and
			// hour 2 gives 20.
			if (hour < 24 && hour > 5){
				actualHour = hour - 6;
			}
			else {
				actualHour = 18 + hour;
			}
			
			// Hour 0 is Midnight, 6–11 Morning, 12 Noon, 13–17 Afternoon and 18–21 Evening, while
			// 1–5, 22 and 23 fall to Night.
			if (hour == 0){
				timeOfDay = "Midnight";
			}
			else if (hour < 22 && hour >= 6){
				if (hour >= 18 && hour < 22){
					timeOfDay = "Evening";
				}
				else if (hour >= 13 && hour < 18){
					timeOfDay = "Afternoon";
				}
				else if (hour == 12){
					timeOfDay = "Noon";
				}
				else if (hour >= 6 && hour < 12){
					timeOfDay = "Morning";
				}
			} else {
				timeOfDay = "Night";
			}
			
			String displayTime = "";
			
			// Pads single-digit hours, so 7 becomes 07.
			if (hour < 10){
				displayTime = "0" + Integer.toString(hour);
			}
			else {
				displayTime = Integer.toString(hour);
			}
			
			// Scales the ticks into the block to 60 minutes: time 1500 with actualHour 1 gives 500
			// / 1000 * 60 = 30.0.
			double minutes = (time - (actualHour * 1000.0)) / 1000.0 * 60.0;
			String displayMinutes = Double.toString(minutes);
			
			// Keeps the first two characters, dropping the fraction: 30.0 becomes 30 and 59.94
			// becomes 59.
			displayMinutes = displayMinutes.substring(0, 2);
			
			// A one-digit value leaves a trailing dot, as 3.0 gives 3., so it is rebuilt as 03.
			if (displayMinutes.substring(displayMinutes.length() - 1).equals(".")){
				displayMinutes = "0" + displayMinutes.substring(0,1);
			}
			
			// For time 1500 this yields 07:30, and the message reads Morning, 07:30.
			displayTime = displayTime + ":" + displayMinutes;
			sender.sendMessage(pref + "It's " + yellowText + timeOfDay + whiteText + ", " + 
					yellowText + displayTime);
		}
		// Returns true for every sender and command, so Bukkit never shows the usage text.
		return true;
	}
}
