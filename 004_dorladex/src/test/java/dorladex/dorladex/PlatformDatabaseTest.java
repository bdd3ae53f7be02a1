/*
 * Checks the PlatformDatabase lookups between product IDs, names, families, system file names and
 * FTP directory names, including IDs that share a name and families that differ from the name.
 */
package dorladex.dorladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PlatformDatabaseTest
{
	static final String[] IDS = {"6a", "7a", "8a", "9a", "9b", "1a", "1b", "1c", "1d", "9d", "9c",
		"2c", "3e", "5e", "3f", "5f", "2a", "2b", "3a", "3b", "3c", "3d", "4a", "4b", "4c", "5a",
		"5b", "5g", "5c", "5d"};

	@Test
	public void everyNameFindsItsOwnIdSoLongerNamesComeFirst()
	{
		// getIDFromName also finds a name inside longer text, as the next test shows, so a name
		// contained in another could return the wrong ID; the round trip checks every listed ID.
		for (int i = 0; i < IDS.length; i++)
			assertEquals(IDS[i], PlatformDatabase.getIDFromName(PlatformDatabase.getNameFromID(IDS[i])));
	}

	@Test
	public void nameMatchIgnoresCaseAndSurroundingText()
	{
		assertEquals("1d", PlatformDatabase.getIDFromName("my ets16p box"));
		assertEquals("5b", PlatformDatabase.getIDFromName("mss"));
		assertNull(PlatformDatabase.getIDFromName("XYZ"));
	}

	@Test
	public void sharedNamesAndFiles()
	{
		assertEquals("LRS1", PlatformDatabase.getNameFromID("8c"));
		// 8c shares the name LRS1 with 8a, and looking the name up gives 8a, so the round trip
		// only holds for the listed IDs.
		assertEquals("8a", PlatformDatabase.getIDFromName("LRS1"));
		assertEquals("EPS100.SYS", PlatformDatabase.getSysFileNameFromPlatform("3f"));
		assertEquals("PS1.SYS", PlatformDatabase.getSysFileNameFromPlatform("3b"));
		assertEquals("lrs1", PlatformDatabase.getFtpDirectoryNameFromPlatform("8b"));
	}

	@Test
	public void familiesThatDoNotFollowTheName()
	{
		assertEquals("EPS", PlatformDatabase.getFamilyFromID("5a"));
		assertEquals("EPS", PlatformDatabase.getFamilyFromID("5c"));
		assertEquals("MSS", PlatformDatabase.getFamilyFromID("5f"));
		assertEquals("LRS", PlatformDatabase.getFamilyFromID("8c"));
		assertNull(PlatformDatabase.getFamilyFromID("zz"));
	}
}
