/*
 * Drives the pressure plate and button modules through the harness. The plugin is started once for
 * the class. Steve holds both the plate and button permissions, Alex holds only the group.vip node
 * and Bob holds none. Two helpers turn a player interaction event into a yes or no: true means the
 * plugin left the event uncancelled. Tests use separate x ranges (200, 210, 220, 230s) for
 * commands, plate filtering, button filtering and break protection.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import static kz.elmerio.TimboKZ.RedstoneUnlimited.RedstoneHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlateAndButtonTest {
    private static Player steve;
    private static Player alex;
    private static Player bob;

    @BeforeClass
    public static void startPlugin() throws Exception {
        start();
        steve = player("Steve", "redstoneunlimited.pplates", "redstoneunlimited.buttons");
        alex = player("Alex", "group.vip");
        bob = player("Bob");
    }

    private static boolean steppedOn(Player player, Block plate) {
        // A PHYSICAL action models stepping on the plate.
        return !call(new PlayerInteractEvent(player, Action.PHYSICAL, plate)).isCancelled();
    }

    private static boolean pressed(Player player, Block button) {
        // A right-click on the block models pressing the button.
        return !call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, button)).isCancelled();
    }

    @Test
    public void pplatesCommandsChangeTheSelectedPlateAndRefuseWhatDoesNotFit() {
        Block plate = place(Material.WOOD_PLATE, 200);
        assertEquals("[R:U] WOOD PLATE(200, 64, 0) has been successfully registered and is now your selection.", sneakClick(steve, plate));
        // This Alex holds the plate permission and is still refused, because Steve already owns
        // the plate.
        assertEquals("[R:U] Can't select WOOD PLATE(200, 64, 0). It's owned by Steve.", sneakClick(player("Alex", "redstoneunlimited.pplates"), plate));
        assertEquals("[R:U] You lack permissions to use RedstoneUnlimited Pressure Plates.", first(bob, "pplates info"));
        assertEquals("[R:U] Set value of ITEMDEPENDENT to TRUE.", first(steve, "pplates set itemdependent true"));
        // Piston parameters such as onlypush are not known to the plate commands.
        assertEquals("[R:U] Unrecognised parameter: onlypush", first(steve, "pplates set onlypush true"));
        assertEquals("[R:U] Invalid value. It should be either TRUE or FALSE.", first(steve, "pplates set mobdependent yes"));
        assertEquals("[R:U] Invalid amount of arguments. Proper usage: /pplates add <List> <Value>", first(steve, "pplates add item"));
        assertEquals("[R:U] Added DIAMOND to ITEMS.", first(steve, "pplates add item diamond"));
        // The duplicate check ignores case, and the message repeats the value as typed
        // ("Diamond").
        assertEquals("[R:U] Value Diamond is already on the list.", first(steve, "pplates add item Diamond"));
        assertEquals("[R:U] Unrecognised item: gem.", first(steve, "pplates add item gem"));
        assertEquals("[R:U] Added ZOMBIE to MOBS.", first(steve, "pplates add mob zombie"));
        assertEquals("[R:U] Unrecognised mob: dragon.", first(steve, "pplates add mob dragon"));
        // Add takes the singular list names player, group, item and mob; "block" is none of them.
        assertEquals("[R:U] Unrecognised list: block", first(steve, "pplates add block stone"));
        // Players p0 to p9 fill the list to ten, so p10 is refused.
        for (int i = 0; i < 10; i++) run(steve, "pplates add player p" + i);
        assertEquals("[R:U] You've reached the limit of 10 values per list.", first(steve, "pplates add player p10"));
        assertEquals("[R:U] Value p10 is not on the list.", first(steve, "pplates remove player p10"));
        // Removal matches without regard to case: "P0" removes the stored p0.
        assertEquals("[R:U] Removed P0 from PLAYERS.", first(steve, "pplates remove player P0"));
        assertEquals("[R:U] List GROUP is empty.", first(steve, "pplates remove group vip"));
        // Info lists each flag followed by its list, with "---" for an empty list. Players shows
        // p1 to p9 because p0 was removed.
        assertEquals(Arrays.asList("[R:U] Current selection: WOOD PLATE(200, 64, 0)", "[***] Perm Dependent: FALSE", "[***] Groups: ---",
                "[***] Player Dependent: FALSE", "[***] Players: p1 p2 p3 p4 p5 p6 p7 p8 p9", "[***] Item Dependent: TRUE", "[***] Items: diamond",
                "[***] Mob Dependent: FALSE", "[***] Mobs: zombie"), run(steve, "pplates info"));
        assertEquals("[R:U] List PLAYERS has been cleared.", first(steve, "pplates clear players"));
        assertEquals("[R:U] List PLAYERS is empty.", first(steve, "pplates clear players"));
        assertEquals("[R:U] Unrecognised list: player", first(steve, "pplates clear player"));
        assertEquals("[R:U] Selection has been cleared.", first(steve, "pplates selection"));
        assertEquals("[R:U] No pressure plate is selected.", first(steve, "pplates info"));
        // The selection was just cleared, so the plate is clicked again before "unregister" can
        // act on it.
        sneakClick(steve, plate);
        assertEquals("[R:U] WOOD PLATE(200, 64, 0) was unregistered.", first(steve, "pplates unregister"));
        assertFalse(PressurePlateModule.isRegistered(plate.getLocation()));
    }

    @Test
    public void aPlateLetsThroughOnlyListedPlayersGroupsMobsAndItems() {
        Block plate = place(Material.STONE_PLATE, 210);
        sneakClick(steve, plate);
        // With no rules set, anyone can activate the plate.
        assertTrue(steppedOn(bob, plate));
        run(steve, "pplates set playerdependent true");
        // Lowercase "steve" still lets Steve through, while Alex, who isn't listed, is refused.
        run(steve, "pplates add player steve");
        assertTrue(steppedOn(steve, plate));
        assertFalse(steppedOn(alex, plate));
        run(steve, "pplates set permdependent true");
        run(steve, "pplates add group vip");
        // With permission dependence on and vip listed, Alex passes through his group.vip node,
        // while Bob, in neither list, is still refused.
        assertTrue(steppedOn(alex, plate));
        assertFalse(steppedOn(bob, plate));

        // A zombie is refused at this point. After mob dependence is set and zombie listed, it
        // passes, while a creeper is still refused.
        assertTrue(call(new EntityInteractEvent(() -> EntityType.ZOMBIE, plate)).isCancelled());
        run(steve, "pplates set mobdependent true");
        run(steve, "pplates add mob zombie");
        assertFalse(call(new EntityInteractEvent(() -> EntityType.ZOMBIE, plate)).isCancelled());
        assertTrue(call(new EntityInteractEvent(() -> EntityType.CREEPER, plate)).isCancelled());
        run(steve, "pplates set itemdependent true");
        run(steve, "pplates add item diamond");
        // With item dependence on and diamond listed, a dropped diamond activates the plate and a
        // dropped stone doesn't.
        assertFalse(call(new EntityInteractEvent(new Item(new ItemStack(Material.DIAMOND)), plate)).isCancelled());
        assertTrue(call(new EntityInteractEvent(new Item(new ItemStack(Material.STONE)), plate)).isCancelled());
    }

    @Test
    public void aButtonWorksOnlyForListedPlayersAndGroups() {
        Block button = place(Material.WOOD_BUTTON, 220);
        assertEquals("[R:U] WOOD BUTTON(220, 64, 0) has been successfully registered and is now your selection.", sneakClick(steve, button));
        assertTrue(pressed(bob, button));
        // Buttons accept neither item parameters nor mob lists.
        assertEquals("[R:U] Unrecognised parameter: itemdependent", first(steve, "buttons set itemdependent true"));
        assertEquals("[R:U] Unrecognised list: mob", first(steve, "buttons add mob zombie"));
        assertEquals("[R:U] Set value of PLAYERDEPENDENT to TRUE.", first(steve, "buttons set playerdependent true"));
        assertEquals("[R:U] Added STEVE to PLAYERS.", first(steve, "buttons add player Steve"));
        assertTrue(pressed(steve, button));
        assertFalse(pressed(bob, button));
        // A refused press tells Bob he can't use the button.
        assertEquals("[R:U] You can't use WOOD BUTTON(220, 64, 0).", strip(bob.getMessages().get(bob.getMessages().size() - 1)));
        run(steve, "buttons set permdependent true");
        run(steve, "buttons add group vip");
        assertTrue(pressed(alex, button));
        // Button info shows only the group and player rules, five lines against the plate's nine.
        assertEquals(Arrays.asList("[R:U] Current selection: WOOD BUTTON(220, 64, 0)", "[***] Perm Dependent: TRUE", "[***] Groups: vip",
                "[***] Player Dependent: TRUE", "[***] Players: Steve"), run(steve, "buttons info"));
        assertEquals("[R:U] List GROUPS has been cleared.", first(steve, "buttons clear groups"));
        // With the groups cleared, Alex is refused again because he isn't on the players list.
        assertFalse(pressed(alex, button));
    }

    @Test
    public void onlyTheOwnerOrAnAdminBreaksARegisteredPlateOrButton() {
        Block plate = place(Material.IRON_PLATE, 230);
        Block button = place(Material.STONE_BUTTON, 231);
        sneakClick(steve, plate);
        sneakClick(steve, button);
        // Bob owns neither block, so both breaks are cancelled. His last message is about the
        // button, because it was broken second.
        assertTrue(call(new BlockBreakEvent(plate, bob)).isCancelled());
        assertTrue(call(new BlockBreakEvent(button, bob)).isCancelled());
        assertEquals("[R:U] You can't break STONE BUTTON(231, 64, 0). It's owned by Steve.", strip(bob.getMessages().get(bob.getMessages().size() - 1)));
        assertFalse(call(new BlockBreakEvent(button, steve)).isCancelled());
        assertFalse(ButtonModule.isRegistered(button.getLocation()));
        // The admin can break Steve's plate, which also removes its registration.
        assertFalse(call(new BlockBreakEvent(plate, player("Admin", "redstoneunlimited.admin"))).isCancelled());
        assertFalse(PressurePlateModule.isRegistered(plate.getLocation()));
    }
}
