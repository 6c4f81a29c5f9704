/*
 * Runs the Apple plug-in end to end on the stub Server and compares what senders print with
 * expected text. Before each test, a new Server over a fresh temporary plugins folder loads the
 * plug-in named in the classpath's plugin.yml and makes Steve an operator. Scheduled tasks run
 * only when ticks() steps the scheduler, and the expected messages show 20 ticks per second of
 * wait.
 */
package net.ixmetor.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class mainTest {
	/**
	 * The stub JavaPlugin calls Logger.getLogger with the plug-in name, Apple as the data folder
	 * shows, so this handler gets the plug-in's records; logged is never cleared and grows across
	 * tests.
	 */
	static final Logger log = Logger.getLogger("Apple");
	static final StringBuilder logged = new StringBuilder();
	static{
		log.addHandler(new Handler(){
			public void publish(LogRecord record){ logged.append(record.getMessage()); }
			public void flush(){}
			public void close(){}
		});
	}
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@Before
	public void start() throws Exception{
		// Building the Server makes it the one Bukkit.getScheduler reaches in ticks(); autoflush
		// puts each printed line into out at once.
		server = new Server(plugins.getRoot(), new PrintStream(out, true));
		server.load(getClass().getClassLoader());
		// The stub's hasPermission returns the op flag, so Steve passes permission checks and Alex
		// fails until opped.
		run("op Steve");
	}

	String run(String... lines){
		out.reset();
		for(String line : lines){
			server.console(line);
		}
		return out.toString();
	}

	String ticks(int count){
		out.reset();
		for(int i = 0; i < count; i++){
			Bukkit.getScheduler().tick();
		}
		return out.toString();
	}

	String config() throws Exception{
		return new String(Files.readAllBytes(plugins.getRoot().toPath().resolve("Apple/config.yml")));
	}

	static String waitFor(String name, int seconds){
		return "[" + name + "] You must wait " + seconds + " seconds each time you use the command\n";
	}

	@Test
	public void enableWritesDefaults() throws Exception{
		assertTrue(logged.toString().contains("Apple mode activated"));
		assertEquals("gtime: 30\nwarn: true\n", config());
	}

	@Test
	public void stopDisables(){
		server.console("stop");
		assertTrue(logged.toString().contains("Apple mode deactivated"));
	}

	@Test
	public void commandGivesAppleThenWaits(){
		assertEquals("", run("Steve /apple"));
		assertEquals(waitFor("Steve", 30), run("Steve /apple"));
		// The 30-second wait ends on tick 600 (30 × 20), so tick 599 is still silent.
		assertEquals("", ticks(599));
		assertEquals("[Steve] You can get another apple again.\n", ticks(1));
		assertEquals("Steve: [APPLE, APPLE]\n", run("Steve /apple", "Steve inv"));
		assertEquals("[Alex] You don't have permission\nAlex: []\n", run("Alex /apple", "Alex inv"));
	}

	@Test
	public void consoleIsRefused(){
		assertEquals("You must be a player to use that command.\n", run("/apple"));
	}

	@Test
	public void helpNeedsAdminAndKnownWords(){
		assertEquals("[Steve] /apple - Recieve an apple\n"
				+ "[Steve] /apple set <#> - Change the time limit between the /apple command\n"
				+ "[Steve] /apple set <player> <#> - Change the time between /apple for a player.\n"
				+ "[Steve] /apple warn <on/off> - Set if players should be warned when they can use /apple again\n",
				run("Steve /apple help"));
		assertEquals("[Steve] Unknown argument. Do /apple help for help.\n", run("Steve /apple pear"));
		assertEquals("[Alex] You dont have permission\n", run("Alex /apple help"));
	}

	@Test
	public void setChangesGlobalWait() throws Exception{
		// The reply shows 1a2 read as 12, with the letter dropped; x leaves no number and is
		// refused.
		assertEquals("[Steve] Global wait time set to 12\n", run("Steve /apple set 1a2"));
		assertTrue(config().contains("gtime: 12\n"));
		assertEquals("[Steve] Invalid value. Only numbers can be input.\n", run("Steve /apple set x"));
	}

	@Test
	public void personalWaitBeatsGlobal() throws Exception{
		assertEquals("[Steve] Wait time for player Alex set to 2\n", run("Steve /apple set Alex 2"));
		assertTrue(config().contains("players:\n  Alex: 2\n"));
		assertEquals("[Steve] Invalid value. Only numbers can be input.\n", run("Steve /apple set Alex x"));
		assertEquals(waitFor("Alex", 2), run("op Alex", "Alex /apple", "Alex /apple"));
		// Alex's personal 2 seconds is 40 ticks, so the notice comes on the 40th.
		assertEquals("", ticks(39));
		assertEquals("[Alex] You can get another apple again.\n", ticks(1));
	}

	@Test
	public void removeFallsBackToGlobal() throws Exception{
		run("Steve /apple set Steve 2");
		assertEquals("[Steve] Personal time limit removed from player Steve\n", run("Steve /apple remove Steve"));
		assertTrue(!config().contains("Steve"));
		// With the personal entry gone, Steve's second /apple is held by the global 30 seconds.
		assertEquals(waitFor("Steve", 30), run("Steve /apple", "Steve /apple"));
	}

	@Test
	public void warnOffSilencesTheEndOfTheWait() throws Exception{
		assertEquals("[Steve] Warning message disabled\n", run("Steve /apple warn off", "Steve /apple"));
		assertTrue(config().contains("warn: false"));
		// Alex's sign uses lowercase [apple]; with warn off, neither Steve's wait nor Alex's ends
		// in a message over 600 ticks.
		run("op Alex", "Alex sign b1 [apple]", "Alex click b1");
		assertEquals("", ticks(600));
		assertEquals("[Steve] Warning message enabled\n", run("Steve /apple warn on"));
		assertEquals("[Steve] Unknown argument. Do /apple help for help.\n", run("Steve /apple warn maybe"));
	}

	@Test
	public void signGivesAppleThenWaits(){
		assertEquals("[Steve] You created an apple sign\n", run("Steve sign b1 [APPLE]"));
		// A sign without the tag and b3, a block the stub creates empty on first click, print
		// nothing.
		assertEquals("", run("Steve sign b2 hello", "Steve click b2", "Steve click b3"));
		assertEquals("[Steve] You recieved an apple.\n" + waitFor("Steve", 30) + "Steve: [APPLE]\n",
				run("Steve click b1", "Steve click b1", "Steve inv"));
		assertEquals("", ticks(599));
		assertEquals("[Steve] You can get another apple again.\n", ticks(1));
		assertEquals("[Alex] You don't have permission\n", run("Alex click b1"));
	}

	@Test
	public void settingsKeptOverRestart() throws Exception{
		// stop runs onDisable; start() then loads a new Server over the same folder, which the
		// rule keeps for the whole test.
		run("Steve /apple set 5", "Steve /apple set Alex 2", "Steve /apple warn off", "stop");
		start();
		assertEquals("gtime: 5\nwarn: false\nplayers:\n  Alex: 2\n", config());
	}
}
