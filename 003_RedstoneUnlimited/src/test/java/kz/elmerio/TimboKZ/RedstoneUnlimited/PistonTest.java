/*
 * Drives the piston module through the harness with chat commands, sneak clicks, piston moves and
 * block breaks. The plugin is started once for the whole class. Steve and Alex hold the pistons
 * permission and are shared by every test. Each test works at its own x coordinates (100, 110s,
 * 120s, 130s, 140s, 150s, 160s on row y 64, z 0), so blocks and registrations left by one test
 * don't collide with another. A sneak click both registers and selects, so later "pistons"
 * commands act on the newest selection.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import static kz.elmerio.TimboKZ.RedstoneUnlimited.RedstoneHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class PistonTest {
    private static Player steve;
    private static Player alex;

    @BeforeClass
    public static void startPlugin() throws Exception {
        start();
        steve = player("Steve", "redstoneunlimited.pistons");
        alex = player("Alex", "redstoneunlimited.pistons");
    }

    /**
     * Places a piston at (x, 64, 0) and sneak-clicks it as Steve, which registers it and makes it
     * Steve's current selection. Steve's following "pistons ..." commands therefore change this
     * block.
     */
    private static Block registered(Material type, int x) {
        Block piston = place(type, x);
        sneakClick(steve, piston);
        return piston;
    }

    @Test
    public void sneakingRightClickRegistersAndSelectsForItsOwnerOnly() {
        Block piston = place(Material.PISTON_BASE, 100);
        assertEquals("[R:U] PISTON BASE(100, 64, 0) has been successfully registered and is now your selection.", sneakClick(steve, piston));
        // A second click by the owner is reported as already selected rather than registered
        // again.
        assertEquals("[R:U] PISTON BASE(100, 64, 0) has already been selected.", sneakClick(steve, piston));
        assertEquals("[R:U] Can't select PISTON BASE(100, 64, 0). It's owned by Steve.", sneakClick(alex, piston));
        // Alex's refused click leaves him with no selection.
        assertEquals("[R:U] No piston is selected.", first(alex, "pistons info"));
        // Guest is created with no permission nodes, so the command is refused before any
        // selection check.
        assertEquals("[R:U] You lack permissions to use RedstoneUnlimited Pistons.", first(player("Guest"), "pistons info"));
        server.dispatchCommand(server.getConsoleSender(), "pistons info");
        assertEquals("[R:U] Sorry, this command can only be used by players.", strip(server.getConsoleSender().getMessages().get(1)));
    }

    @Test
    public void commandsChangeTheSelectedPistonAndRefuseWhatDoesNotFit() {
        registered(Material.PISTON_BASE, 110);
        assertEquals("[R:U] Set value of COUNT to 5.", first(steve, "pistons set count 5"));
        // COUNT accepts only integers 1 to 10, so 5 passes and 11 is refused.
        assertEquals("[R:U] Invalid value. It should be an integer in rnage 1 - 10.", first(steve, "pistons set count 11"));
        run(steve, "pistons set onlypush true");
        assertEquals("[R:U] Invalid value. It should be either TRUE or FALSE.", first(steve, "pistons set onlypush maybe"));
        assertTrue(run(steve, "pistons info").contains("[***] Only Push: TRUE"));
        assertEquals("[R:U] Unrecognised parameter: speed", first(steve, "pistons set speed true"));
        // The grab parameters are refused on a non-sticky piston; they are exercised on a sticky
        // piston in the grab test.
        assertEquals("[R:U] Parameter ONLYGRAB can't be aplied to a regular piston.", first(steve, "pistons set onlygrab true"));
        assertEquals("[R:U] Invalid amount of arguments. Proper usage: /pistons set <Param> <Value>", first(steve, "pistons set count"));

        assertEquals("[R:U] Added STONE to PUSHBLOCKS.", first(steve, "pistons add pushBlock stone"));
        // The duplicate check ignores case: "stone" was stored as STONE, so "STONE" counts as
        // already present.
        assertEquals("[R:U] Value STONE is already on the list.", first(steve, "pistons add pushBlock STONE"));
        assertEquals("[R:U] DIAMOND is not a placeable block.", first(steve, "pistons add pushBlock diamond"));
        assertEquals("[R:U] Unrecognised block: bedrockx.", first(steve, "pistons add pushBlock bedrockx"));
        assertEquals("[R:U] List GRABBLOCK can't be aplied to a regular piston.", first(steve, "pistons add grabBlock stone"));
        for (String block : new String[] {"dirt", "sand", "gravel", "glass", "obsidian", "water", "lava", "lever", "tripwire"}) {
            run(steve, "pistons add pushBlock " + block);
        }
        assertEquals("[R:U] You've reached the limit of 10 values per list.", first(steve, "pistons add pushBlock cobblestone"));
        // A failed remove echoes the value as typed, while successful adds and removes echo it
        // uppercased.
        assertEquals("[R:U] Value cobblestone is not on the list.", first(steve, "pistons remove pushBlock cobblestone"));
        assertEquals("[R:U] Removed DIRT from PUSHBLOCKS.", first(steve, "pistons remove pushBlock dirt"));
        assertEquals("[R:U] List NEVERPUSHBLOCK is empty.", first(steve, "pistons remove neverPushBlock dirt"));
        // SPAWNBLOCK holds a single block, so adding sets it rather than appending to a list.
        assertEquals("[R:U] Set COBBLESTONE as SPAWNBLOCK.", first(steve, "pistons add spawnBlock cobblestone"));
        // With dirt removed, the remaining entries keep their insertion order and are listed
        // lowercase.
        assertTrue(run(steve, "pistons info").contains("[***] Push Blocks: stone sand gravel glass obsidian water lava lever tripwire"));
        assertEquals("[R:U] List PUSHBLOCKS has been cleared.", first(steve, "pistons clear pushBlocks"));
        // Clearing an already cleared list is reported as empty rather than cleared again.
        assertEquals("[R:U] List PUSHBLOCKS is empty.", first(steve, "pistons clear pushBlocks"));
        assertEquals("[R:U] SPAWNBLOCK has been cleared.", first(steve, "pistons clear spawnBlock"));
        assertTrue(run(steve, "pistons info").contains("[***] Spawn Block: ---"));

        assertEquals("[R:U] Selection has been cleared.", first(steve, "pistons sel"));
        assertEquals("[R:U] No piston is selected.", first(steve, "pistons info"));
        Block piston = registered(Material.PISTON_BASE, 111);
        // Unregister applies to the fresh selection at x 111, since the earlier selection was
        // cleared.
        assertEquals("[R:U] PISTON BASE(111, 64, 0) was unregistered.", first(steve, "pistons unregister"));
        assertFalse(PistonModule.isRegistered(piston.getLocation()));
    }

    /**
     * The piston at 120 extends east. With only-push and a list holding just stone, stone at 121
     * moves to 122 and dirt is refused. Adding never-push with dirt keeps dirt refused, yet sand
     * then extends. Spawn-push leaves obsidian at 121, and destroy-push removes the blocks at 121
     * and 122 instead of moving them.
     */
    @Test
    public void pushRulesDecideWhatAPistonMoves() {
        Block piston = registered(Material.PISTON_BASE, 120);
        run(steve, "pistons set onlypush true");
        run(steve, "pistons add pushBlock stone");
        place(Material.STONE, 121);
        assertTrue(server.extendPiston(piston, BlockFace.EAST));
        assertEquals(Material.STONE, world.getBlockAt(122, 64, 0).getType());
        place(Material.DIRT, 121);
        assertFalse(server.extendPiston(piston, BlockFace.EAST));

        run(steve, "pistons set neverpush true");
        run(steve, "pistons add neverPushBlock dirt");
        assertFalse(server.extendPiston(piston, BlockFace.EAST));
        place(Material.SAND, 121);
        assertTrue(server.extendPiston(piston, BlockFace.EAST));

        run(steve, "pistons set spawnpush true");
        run(steve, "pistons add spawnBlock obsidian");
        assertTrue(server.extendPiston(piston, BlockFace.EAST));
        assertEquals(Material.OBSIDIAN, world.getBlockAt(121, 64, 0).getType());

        run(steve, "pistons set destroypush true");
        // Clearing 122 makes both the 121 and 122 checks show that destroy-push removes blocks
        // instead of shifting them along.
        place(Material.AIR, 122);
        assertTrue(server.extendPiston(piston, BlockFace.EAST));
        assertEquals(Material.AIR, world.getBlockAt(121, 64, 0).getType());
        assertEquals(Material.AIR, world.getBlockAt(122, 64, 0).getType());
    }

    /**
     * The sticky piston at 130 retracts from the east with a one-block gap. Stone at 132 is pulled
     * to 131, then dirt at 132 is refused under only-grab and again under never-grab. With
     * destroy-grab on, retracting over sand leaves 131 and 132 both empty.
     */
    @Test
    public void grabRulesDecideWhatAStickyPistonPulls() {
        Block piston = registered(Material.PISTON_STICKY_BASE, 130);
        run(steve, "pistons set onlygrab true");
        run(steve, "pistons add grabBlock stone");
        place(Material.STONE, 132);
        assertTrue(server.retractPiston(piston, BlockFace.EAST));
        assertEquals(Material.STONE, world.getBlockAt(131, 64, 0).getType());
        // Empties 131 so the next retract works with the same gap as the first.
        place(Material.AIR, 131);
        place(Material.DIRT, 132);
        assertFalse(server.retractPiston(piston, BlockFace.EAST));

        run(steve, "pistons set nevergrab true");
        run(steve, "pistons add neverGrabBlock dirt");
        assertFalse(server.retractPiston(piston, BlockFace.EAST));
        run(steve, "pistons set destroygrab true");
        place(Material.SAND, 132);
        assertTrue(server.retractPiston(piston, BlockFace.EAST));
        assertEquals(Material.AIR, world.getBlockAt(131, 64, 0).getType());
        assertEquals(Material.AIR, world.getBlockAt(132, 64, 0).getType());
    }

    /**
     * Steve's pistons at 140 and 141 and Bob's at 142 form a row. Extending 140 shifts 141 and 142
     * one block east, and each owner follows its piston to its new block. Steve's selection, last
     * set on 141, moves with that piston to 142.
     */
    @Test
    public void aMovedPistonStaysRegisteredAndSelected() {
        Block pusher = registered(Material.PISTON_BASE, 140);
        registered(Material.PISTON_BASE, 141);
        sneakClick(player("Bob", "redstoneunlimited.pistons"), place(Material.PISTON_BASE, 142));
        assertTrue(server.extendPiston(pusher, BlockFace.EAST));
        assertEquals("Steve", PistonModule.getCreator(world.getBlockAt(142, 64, 0).getLocation()));
        assertEquals("Bob", PistonModule.getCreator(world.getBlockAt(143, 64, 0).getLocation()));
        assertEquals("[R:U] Current selection: PISTON BASE(142, 64, 0)", first(steve, "pistons info"));

        Block puller = registered(Material.PISTON_STICKY_BASE, 150);
        registered(Material.PISTON_BASE, 152);
        // Retracting the sticky piston at 150 pulls Steve's piston from 152 to 151, keeping its
        // registration and his selection.
        assertTrue(server.retractPiston(puller, BlockFace.EAST));
        assertTrue(PistonModule.isRegistered(world.getBlockAt(151, 64, 0).getLocation()));
        assertEquals("[R:U] Current selection: PISTON BASE(151, 64, 0)", first(steve, "pistons info"));
    }

    @Test
    public void onlyTheOwnerOrAnAdminBreaksARegisteredPiston() {
        Block piston = registered(Material.PISTON_BASE, 160);
        // Alex doesn't own the piston, so his break is cancelled and his last message names the
        // owner.
        assertTrue(call(new BlockBreakEvent(piston, alex)).isCancelled());
        assertEquals("[R:U] You can't break PISTON BASE(160, 64, 0). It's owned by Steve.", strip(alex.getMessages().get(alex.getMessages().size() - 1)));
        // The owner's break goes through and also removes the registration.
        assertFalse(call(new BlockBreakEvent(piston, steve)).isCancelled());
        assertFalse(PistonModule.isRegistered(piston.getLocation()));

        Block other = registered(Material.PISTON_BASE, 161);
        Player admin = player("Admin", "redstoneunlimited.admin");
        assertFalse(call(new BlockBreakEvent(other, admin)).isCancelled());
        // An admin may break someone else's piston; the first message sent to Admin confirms the
        // unregistering and names the owner.
        assertEquals("[R:U] PISTON BASE(161, 64, 0) (owned by Steve) was unregistered", strip(admin.getMessages().get(0)));
    }
}
