/*
 * Maps short platform ID strings to a family group, a display name, a download directory name and
 * a system file name, and maps a free-text name back to an ID. Every lookup is a static chain of
 * exact, case-sensitive equals tests that falls through to null for an unknown ID, so the methods
 * share no state and may be called in any order. The reverse lookup works differently: it
 * upper-cases the name and takes the first pattern the name contains, so the order of its tests
 * decides the result. A null argument to any lookup throws NullPointerException on its first
 * equals or toUpperCase call.
 */
package dorladex.dorladex;

/**
 * An ID is only fully supported when it appears in every lookup below, so a new platform needs a
 * line in each method, plus a pattern in getIDFromName.
 */
public class PlatformDatabase
{
   // IDs are already in their final form and are returned unchanged
   public static String translateID(String id)
   {
      return id;
   }

   /**
    * Groups the IDs into five families; "6A" or " 6a" match nothing and give null, because equals
    * compares the exact string.
    */
   public static String getFamilyFromID(String id)
   {
      // LRS ------------------
      if (id.equals("6a")
         || id.equals("7a")
         || id.equals("8a")
         || id.equals("8b")
         || id.equals("8c")
         || id.equals("9a")
         || id.equals("9b"))
         return "LRS";

      // ETS ------------------
      if (id.equals("1a") || id.equals("1b") || id.equals("1c") || id.equals("1d") || id.equals("9d") || id.equals("9c")
			  ||
				id.equals("2c"))
         return "ETS";

      // EPS ------------------
      if ( id.equals("3e") || id.equals("5e") ||
          id.equals("3f") || id.equals("2a") || id.equals("2b") ||
          id.equals("3a") || id.equals("3b") || id.equals("3c") ||
          id.equals("3d") || id.equals("5a") || id.equals("5c"))
         return "EPS";

      // LB -------------------
      if (id.equals("4a") || id.equals("4b") || id.equals("4c"))
         return "LB";

      // MSS ------------------
      if (id.equals("5b") || id.equals("5d") || id.equals("5f")|| id.equals("5g"))
         return "MSS";

      // Reached for any ID outside the five lists above, such as an empty string.
      return null;
   }

   /**
    * Several IDs share one name: 8a, 8b and 8c all give "LRS1", so getIDFromName("LRS1") returns
    * 8a and never 8b or 8c. The heading comments here do not decide families; 5f sits under the
    * EPS heading yet getFamilyFromID puts it in MSS.
    */
   public static String getNameFromID(String id)
   {
      // LRS ------------------
      if (id.equals("6a")) return "LRS2";
      if (id.equals("7a")) return "LRS16";
      if (id.equals("8a")) return "LRS1";
      if (id.equals("8b")) return "LRS1";
      if (id.equals("8c")) return "LRS1";
      if (id.equals("9a")) return "LRS32F";
      if (id.equals("9b")) return "LRS16F";

      // ETS ------------------
      if (id.equals("1a")) return "ETS8";
      if (id.equals("1b")) return "ETS16";
      if (id.equals("1c")) return "ETS8P";
      if (id.equals("1d")) return "ETS16P";
      if (id.equals("9d")) return "ETS16PR";
      if (id.equals("9c")) return "ETS32PR";
      if (id.equals("2c")) return "ETS4P4";

      // EPS ------------------
      if (id.equals("3e")) return "EPS2-100";
      if (id.equals("5e")) return "MPS100";
      if (id.equals("3f")) return "EPS4-100";
      if (id.equals("5f")) return "MSS100";
      if (id.equals("2a")) return "EPS4";
      if (id.equals("2b")) return "EPS12";
      if (id.equals("3a")) return "EPS1";
      if (id.equals("3b")) return "EPS2";
      if (id.equals("3c")) return "EPS2P2";
      if (id.equals("3d")) return "EPS4P1";

      // LB -------------------
      if (id.equals("4a")) return "LB2";
      if (id.equals("4b")) return "LSB4";
      if (id.equals("4c")) return "LSB6";

      // MSS ------------------
      if (id.equals("5a")) return "MPS1";
      if (id.equals("5b")) return "MSS1";
      if (id.equals("5g")) return "MSSLITE";

      if (id.equals("5c")) return "LPS1";
      if (id.equals("5d")) return "MSS485";
      // Unknown IDs, including any family-only entry that lacks a name here, return null.
      return null;
   }

   /**
    * Matches on containment rather than equality, so extra text is allowed: "eps4p1 unit" becomes
    * "EPS4P1 UNIT" and returns 3d. Because the first contained pattern wins, any pattern that
    * contains a shorter one must be tested before it. toUpperCase uses the default locale.
    */
   public static String getIDFromName(String name)
   {
	   name = name.toUpperCase();
      // ETS ------------------
      if (name.indexOf("ETS8P") >= 0) return "1c";
      if (name.indexOf("ETS8") >= 0) return "1a";
      // "ETS16PR" contains both "ETS16P" and "ETS16", so the longest form is tested first, then
      // ETS16P, then ETS16.
      if (name.indexOf("ETS16PR") >= 0) return "9d";
      if (name.indexOf("ETS16P") >= 0) return "1d";
      if (name.indexOf("ETS16") >= 0) return "1b";
      if (name.indexOf("ETS32PR") >= 0) return "9c";
      if (name.indexOf("ETS4P4") >= 0) return "2c";

      // EPS ------------------

      if(name.indexOf("EPS2-100") >= 0) return "3e";
      if(name.indexOf("EPS4-100") >= 0) return "3f";
      if (name.indexOf("EPS4P1") >= 0) return "3d";
      if (name.indexOf("EPS4") >= 0) return "2a";
      // "EPS12" contains "EPS1", so it must come first; "EPS12 rack" gives 2b, whereas with the
      // order swapped it would give 3a.
      if (name.indexOf("EPS12") >= 0) return "2b";
      if (name.indexOf("EPS1") >= 0) return "3a";
      // EPS2P2 is tested ahead of EPS2 for the same containment reason.
      if (name.indexOf("EPS2P2") >= 0) return "3c";
      if (name.indexOf("EPS2") >= 0) return "3b";

      // MPS ------------------
      if (name.indexOf("MPS100") >= 0) return "5e";
      if (name.indexOf("MPS1") >= 0) return "5a";
      if (name.indexOf("MPS") >= 0) return "5a";

      // MSS ------------------
      if(name.indexOf("MSS100") >= 0) return "5f";
      if (name.indexOf("MSS1") >= 0) return "5b";
      if (name.indexOf("MSS485") >= 0) return "5d";
	  if (name.indexOf("MSSLITE") >= 0) return "5g";
      if (name.indexOf("MSS") >= 0) return "5b";	// just "MSS" goes to a standard MSS1

      // LB -------------------
      if (name.indexOf("LB2") >= 0) return "4a";
      if (name.indexOf("LSB4") >= 0) return "4b";
      if (name.indexOf("LSB6") >= 0) return "4c";

      // LPS ------------------
      if (name.indexOf("LPS1") >= 0) return "5c";
      if (name.indexOf("LPS") >= 0) return "5c";		// just "LPS" goes to a standard LPS1

      // LRS ------------------
      if (name.indexOf("LRS2") >= 0) return "6a";
      if (name.indexOf("LRS16F") >= 0) return "9b";
      if (name.indexOf("LRS16") >= 0) return "7a";
      if (name.indexOf("LRS1") >= 0) return "8a";
      if (name.indexOf("LRS32F") >= 0) return "9a";
      // Nothing matched, for example "XYZ" or an empty name.
      return null;
   }
   //directory name on FTP
   public static String getFtpDirectoryNameFromPlatform(String id)
   {
      // LRS ------------------
      if (id.equals("6a")) return "lrs2";
      if (id.equals("7a")) return "lrs16";
      if (id.equals("8a")) return "lrs1";
      if (id.equals("8b")) return "lrs1";
      if (id.equals("8c")) return "lrs1";
      if (id.equals("9a")) return "lrs32f";
      if (id.equals("9b")) return "lrs16f";

      // ETS ------------------
      if (id.equals("1a")) return "ets";
      if (id.equals("1b")) return "ets";
      if (id.equals("1c")) return "etsp";
      if (id.equals("1d")) return "etsp";
      if (id.equals("9d")) return "ets16pr";
      if (id.equals("9c")) return "ets32pr";
      if (id.equals("2c")) return "etsp";

      // EPS ------------------
      if (id.equals("3e")) return "eps2_100";
      if (id.equals("5e")) return "mps100";

      if (id.equals("3f")) return "eps4_100";
      if (id.equals("5f")) return "mss100";

      if (id.equals("2a")) return "eps4";
      if (id.equals("2b")) return "eps4";
      if (id.equals("3a")) return "eps1";
      if (id.equals("3b")) return "eps2";
      if (id.equals("3c")) return "eps2p2";
      if (id.equals("3d")) return "eps4p1";

      // LB -------------------
      if (id.equals("4a")) return "bridge";
      if (id.equals("4b")) return "bridge";
      if (id.equals("4c")) return "bridge";

      // MSS ------------------
      if (id.equals("5a")) return "mps";
      if (id.equals("5b")) return "mss1";
      if (id.equals("5g")) return "msslite";

      if (id.equals("5c")) return "lps";
      if (id.equals("5d")) return "mss485";
      return null;
   }

   /**
    * Returns upper-case file names that are shared more widely than the directories; for example
    * 3e and 3f both give "EPS100.SYS", and 3a and 3b both give "PS1.SYS".
    */
   public static String getSysFileNameFromPlatform(String id)
   {
      // LRS ------------------
      if (id.equals("6a")) return "LRS2.SYS";
      if (id.equals("7a")) return "LRS16.SYS";
      if (id.equals("8a")) return "LRS1.SYS";
      if (id.equals("8b")) return "LRS1.SYS";
      if (id.equals("8c")) return "LRS1.SYS";
      if (id.equals("9a")) return "LRS32F.SYS";
      if (id.equals("9b")) return "LRS16F.SYS";

      // ETS ------------------
      if (id.equals("1a")) return "ETS.SYS";
      if (id.equals("1b")) return "ETS.SYS";
      if (id.equals("1c")) return "ETSP.SYS";
      if (id.equals("1d")) return "ETSP.SYS";
      if (id.equals("9d")) return "ETS16PR.SYS";
      if (id.equals("9c")) return "ETS32PR.SYS";
      if (id.equals("2c")) return "ETSP.SYS";

      // EPS ------------------
      if (id.equals("3e")) return "EPS100.SYS";
      if (id.equals("5e")) return "MPS100.SYS";
      if (id.equals("3f")) return "EPS100.SYS";
      if (id.equals("5f")) return "MSS100.SYS";
      if (id.equals("2a")) return "EPS.SYS";
      if (id.equals("2b")) return "EPS.SYS";
      if (id.equals("3a")) return "PS1.SYS";
      if (id.equals("3b")) return "PS1.SYS";
      if (id.equals("3c")) return "EPS2P.SYS";
      if (id.equals("3d")) return "EPS4P.SYS";

      // LB -------------------
      if (id.equals("4a")) return "LB.SYS";
      if (id.equals("4b")) return "LSB.SYS";
      if (id.equals("4c")) return "LSB.SYS";

      // MSS ------------------
      if (id.equals("5a")) return "MPS.SYS";
      if (id.equals("5b")) return "MSS.SYS";
      if (id.equals("5g")) return "MSSLITE.SYS";

      if (id.equals("5c")) return "LPS.SYS";
      if (id.equals("5d")) return "MSS485.SYS";
      // Unknown IDs give null, so callers building a file path must check for it.
      return null;
   }
}
