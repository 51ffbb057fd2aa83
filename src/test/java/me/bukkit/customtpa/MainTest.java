/*
 * These tests check the plug-in end to end, comparing the printed transcript and the written
 * config.yml. Each test loads the compiled classes into a new server rooted in a temporary folder,
 * with Alice at 0,64,0 and Bob at 100,64,100 as op. Then it types command lines. Configuration is
 * changed by writing config.yml and then running /tpareload as Bob, so the plug-in rereads the
 * file before the next command.
 */
package me.bukkit.customtpa;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives Main as the stand-in server loads it; run returns what the last line printed.
public class MainTest {

	/**
	 * Bob gets this reply to /tpaccept or /tpdeny whenever no request from that name is pending.
	 * The tests reuse it to show that accepting, denying or refusing a request removes the
	 * request.
	 */
	static final String NO_REQUEST = "[Bob] §cThis player has not requested to teleport to you.\n";
	/**
	 * This region's box, X and Z from 90 to 110, holds Bob at 100,100 but not Alice at 0,0. The
	 * tests expect its point 5,70,-3 to arrive as 5.5 70.0 -2.5, so half a block is added to X and
	 * Z.
	 */
	static final String SPAWN = "regions:\n  spawn: {startingX: 90, endingX: 110, startingZ: 90, endingZ: 110, tpX: 5, tpY: 70, tpZ: -3}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Server server;
	Path config;

	@Before
	public void load() throws Exception {
		// Building the server also makes it the one that Bukkit.getServer returns, so each test's
		// new server replaces the previous one.
		server = new Server(folder.getRoot());
		server.load(new File("target/classes"));
		// The data folder takes its name from plugin.yml, which gives CustomTPA here.
		config = folder.getRoot().toPath().resolve("CustomTPA/config.yml");
		// Bob is made op because /tpareload refuses non-ops, and both config and tpareloadNeedsOp
		// rely on Bob's reloads succeeding.
		run("join Alice 0 64 0", "join Bob 100 64 100", "op Bob");
	}

	String run(String... lines){
		String out = "";
		for (String line : lines) out = server.run(line);
		return out;
	}

	void config(String yaml) throws Exception {
		Files.writeString(config, yaml);
		// Writing the file alone changes nothing until this reload makes the plug-in reread it.
		run("Bob /tpareload");
	}

	@Test
	public void loadWritesDefaultsAndRegistersListener() throws Exception {
		// Loading alone has already written every default key, in this order, before any command
		// runs.
		assertEquals("world: world\ndebug-mode: false\nenable-tpa-outside-regions: true\ndisabled: []\nregions: {}\n", Files.readString(config));
		assertTrue(server.getPluginManager().listeners.get(0) instanceof PlayerListener);
	}

	@Test
	public void tpaReachesTargetOnce(){
		assertTrue(run("Alice /tpa Bob").contains("[Bob] Alice §chas requested"));
		// A second /tpa to the same target is refused even when the case differs, because player
		// lookup lowercases names.
		assertTrue(run("Alice /tpa bob").startsWith("[Alice] §cYou have already sent"));
	}

	@Test
	public void tpacceptInRegionSendsToItsPoint() throws Exception {
		config(SPAWN);
		assertTrue(run("Alice /tpa Bob", "Bob /tpaccept Alice").endsWith("§cspawn\n* Alice teleported to world 5.5 70.0 -2.5\n"));
		// The accepted request is gone, so a second accept finds nothing.
		assertEquals(NO_REQUEST, run("Bob /tpaccept Alice"));
	}

	@Test
	public void tpacceptOutsideRegions() throws Exception {
		assertTrue(run("Alice /tpa Bob", "Bob /tpaccept Alice").endsWith("* Alice teleported to world 100.0 64.0 100.0\n"));
		config("enable-tpa-outside-regions: false\n");
		// Outside regions are now off and no region is configured, so Bob's spot allows no
		// teleport and Alice is told as well.
		assertTrue(run("Alice /tpa Bob", "Bob /tpaccept Alice").startsWith("[Bob] §cPlayers can't teleport to you right here.\n[Alice] §7The"));
		// The refused request is still removed.
		assertEquals(NO_REQUEST, run("Bob /tpaccept Alice"));
	}

	@Test
	public void tpdenyClearsRequest(){
		assertEquals("[Bob] §7Teleportation request denied.\n[Alice] Bob §7has denied your teleportation request.\n", run("Alice /tpa Bob", "Bob /tpdeny Alice"));
		assertEquals(NO_REQUEST, run("Bob /tpaccept Alice"));
	}

	@Test
	public void tpatoggleSavesAndBlocksRequests() throws Exception {
		assertEquals("[Bob] §aYou have disabled teleporting to you.\n", run("Bob /tpatoggle"));
		assertTrue(Files.readString(config).contains("disabled: [Bob]"));
		assertEquals("[Alice] Bob §chas teleportation disabled.\n", run("Alice /tpa Bob"));
		assertTrue(run("Bob /tpatoggle", "Alice /tpa Bob").startsWith("[Alice] §7Teleportation request sent"));
	}

	@Test
	public void tpareloadNeedsOp() throws Exception {
		// The file is written without a reload. Alice's refused reload leaves it unread, and only
		// Bob's reload makes his disabled entry take effect.
		Files.writeString(config, "disabled: [Bob]\n");
		assertEquals("[Alice] §cYou do not have access to this command.\n", run("Alice /tpareload"));
		assertEquals("[Bob] §aThe configuration has been reloaded.\n", run("Bob /tpareload"));
		assertEquals("[Alice] Bob §chas teleportation disabled.\n", run("Alice /tpa Bob"));
	}

	@Test
	public void tpainfoAndConsoleUsage(){
		assertEquals("[Alice] §eCustomTPA 1.8.2 was developed by exampledev.\n", run("Alice /tpainfo"));
		// The console gets only the line /tpainfo, not the credit line that players get.
		assertEquals("[CONSOLE] /tpainfo\n", run("/tpainfo"));
	}

	@Test
	public void wrongArgumentCountsGetUsage(){
		assertTrue(run("Alice /tpa").contains("Type §6/tpa§c followed by"));
		assertTrue(run("Bob /tpaccept Alice Carol").contains("Type §e/tpaccept§c followed by"));
		assertTrue(run("Bob /tpdeny").contains("Type §e/tpdeny§c followed by"));
	}

	@Test
	public void acceptOrDenyWithoutRequest(){
		assertEquals(NO_REQUEST, run("Bob /tpaccept Alice"));
		assertEquals(NO_REQUEST, run("Bob /tpdeny Alice"));
		// A name with no online player gets the same reply as a missing request.
		assertEquals(NO_REQUEST, run("Bob /tpaccept Nobody"));
		assertEquals(NO_REQUEST, run("Bob /tpdeny Nobody"));
	}

	@Test
	public void tpaAnswersOnlyForTheNamedPlayer(){
		run("join Carol 0 64 0", "Carol /tpatoggle");
		// Carol's disabled setting must not leak into a request sent to Bob.
		assertFalse(run("Alice /tpa Bob").contains("Carol"));
		assertEquals("[Alice] Carol §chas teleportation disabled.\n", run("Alice /tpa Carol"));
		assertEquals("[Alice] §cThat player doesn't exist. Please verify the spellings.\n", run("Alice /tpa Nobody"));
	}

	@Test
	public void debugModeExplainsMissedRegion() throws Exception {
		config("debug-mode: true\n" + SPAWN);
		// Alice stands at X 0, outside spawn's range of 90 to 110. Debug mode reports the region's
		// name and her X against that range.
		assertTrue(run("Bob /tpa Alice", "Alice /tpaccept Bob").startsWith("[Alice] §cDebug-mode: spawn\n[Alice] §eYour X: 0, Shall be inside X: 90 - 110\n"));
	}
}
