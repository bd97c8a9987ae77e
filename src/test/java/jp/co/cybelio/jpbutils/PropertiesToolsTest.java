/*
 * Tests the tools that merge one properties file into another and fill per-printer files from
 * their PDL template. It also covers registering printer files in the printers listing and adding
 * a language suffix to file names and listing values. Each test writes small files, runs one
 * tool's mainProc, and compares the whole result text, so line order and untouched lines are
 * checked too.
 */
package jp.co.cybelio.jpbutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PropertiesToolsTest extends ToolTestSupport
{
    @Test
    void addPropertiesToPropertiesAppendsOnlyMissingKeys() throws Exception
    {
        String old = write("old.properties", "A=1", "B=2");
        String add = write("new.properties", "A=9", "C=3");

        // Keys already in the old file keep their values, so only C is appended.
        assertTrue(new AddPropertiesToProperties().mainProc(old, add));
        assertEquals(text("A=1", "B=2", "C=3"), read("old.properties"));
    }

    @Test
    void addPropertiesToUserPropertiesCompletesEachUserFileFromItsTemplate() throws Exception
    {
        write("p/svf.cs.PDF.properties", "K1=a", "K2=b");
        write("p/svf.cs.LP1.PDF.properties", "K1=x", "Z=1");
        write("p/svf.cs.LP2.PDF.properties", "K2=y", "Z=2");
        write("p/svf.cs.printers.properties", "defaultprinter=LP1", "LP1=svf.cs.LP1.PDF.properties");
        write("p/svf.cs.defaults.properties", "pdl1=svf.cs.PDF.properties", "pdl2=svf.cs.PS.properties");

        // SVF_PREFIX is static, so this setting also holds for any later use of the class in the
        // same run.
        AddPropertiesToUserProperties.SVF_PREFIX = "svf.cs.";
        // Each svf.cs.<printer>.PDF.properties file gets the keys it lacks from
        // svf.cs.PDF.properties, appended at its end. This includes LP2, which the printers
        // listing does not name. The template, printers and defaults files are not changed.
        assertTrue(new AddPropertiesToUserProperties().mainProc(path("p"), "PDF"));
        assertEquals(text("K1=x", "Z=1", "K2=b"), read("p/svf.cs.LP1.PDF.properties"));
        assertEquals(text("K2=y", "Z=2", "K1=a"), read("p/svf.cs.LP2.PDF.properties"));
        assertEquals(text("K1=a", "K2=b"), read("p/svf.cs.PDF.properties"));
        assertEquals(text("defaultprinter=LP1", "LP1=svf.cs.LP1.PDF.properties"), read("p/svf.cs.printers.properties"));
        assertEquals(text("pdl1=svf.cs.PDF.properties", "pdl2=svf.cs.PS.properties"), read("p/svf.cs.defaults.properties"));
    }

    @Test
    void addUserPropertiesToPrintersPropertiesRegistersFilesOfTheGivenLanguages() throws Exception
    {
        write("p/svf.cs.printers.properties", "defaultprinter=", "OLD=svf.cs.OLD.PS.properties");
        write("p/svf.cs.LP1.PDF.properties.ja", "K=1");
        write("p/svf.cs.LP2.PDF.properties.zh", "K=2");

        // Only files ending in a listed language are registered: the .ja file is added, the .zh
        // file is not, and ko has none. The empty default is set to LP1.
        assertTrue(new AddUserPropertiesToPrintersProperties().mainProc("svf.cs.", path("p"), "PDF", "ja,ko"));
        assertEquals(text("defaultprinter=LP1", "OLD=svf.cs.OLD.PS.properties", "LP1=svf.cs.LP1.PDF.properties.ja"),
                read("p/svf.cs.printers.properties"));
    }

    @Test
    void addUserPropertiesToPrintersPropertiesKeepsASetDefault() throws Exception
    {
        write("p/svf.cs.printers.properties", "defaultprinter=OLD", "OLD=svf.cs.OLD.PS.properties");
        write("p/svf.cs.LP1.PDF.properties.ja", "K=1");

        // A default that is already set is kept.
        assertTrue(new AddUserPropertiesToPrintersProperties().mainProc("svf.cs.", path("p"), "PDF", "ja"));
        assertEquals(text("defaultprinter=OLD", "OLD=svf.cs.OLD.PS.properties", "LP1=svf.cs.LP1.PDF.properties.ja"),
                read("p/svf.cs.printers.properties"));
    }

    @Test
    void setUpdateAndAppendPropertiesAppendsAndUpdatesKeysNotInTheOldFile() throws Exception
    {
        String old = write("old.properties", "A=1", "B=2");
        String add = write("new.properties", "A=10", "B=20", "D=4");

        // Listed keys are matched without regard to case and are updated or appended: A takes 10
        // and D is added, while B keeps 2.
        assertTrue(new SetUpdateAndAppendProperties().mainProc(old, add, new String[] {"a", "D"}));
        assertEquals(text("A=10", "B=2", "D=4"), read("old.properties"));
    }

    @Test
    void oldFileThatCanNotBeReadIsLeftAlone() throws Exception
    {
        String old = write("old.properties", "encoding=NO-SUCH-CHARSET", "A=1");
        String add = write("new.properties", "A=10", "D=4");

        // An unknown charset in the old file's encoding line makes the read fail, and the file is
        // not rewritten.
        assertFalse(new SetUpdateAndAppendProperties().mainProc(old, add, new String[] {"A"}));
        assertEquals(text("encoding=NO-SUCH-CHARSET", "A=1"), read("old.properties"));
    }

    @Test
    void setUpdateAndAppendPropertiesFromPrintersPropertiesAppendsAndUpdatesKeysNotInTheOldFile() throws Exception
    {
        String old = write("old.properties", "A=1", "B=2");
        String add = write("new.properties", "A=10", "B=20", "D=4");

        // On these inputs the result is the same as for SetUpdateAndAppendProperties.
        assertTrue(new SetUpdateAndAppendPropertiesFromPrintersProperties().mainProc(old, add, new String[] {"a", "D"}));
        assertEquals(text("A=10", "B=2", "D=4"), read("old.properties"));
    }

    @Test
    void updatePropertiesToNewPropertiesAppendsAndUpdatesTheListedKeys() throws Exception
    {
        String old = write("old.properties", "A=1", "B=2");
        String add = write("new.properties", "A=10", "B=20", "D=4");

        assertTrue(new UpdatePropertiesToNewProperties().mainProc(old, add, new String[] {"a", "D"}));
        assertEquals(text("A=10", "B=2", "D=4"), read("old.properties"));
    }

    @Test
    void renameJaPropertiesMovesMatchingFiles() throws Exception
    {
        write("src/vfreport.LP1.properties", "K=1");
        write("src/vfreport.LP2.properties", "K=2");
        write("src/readme.txt", "x");
        write("dst/keep");

        // Matching files are moved, not copied, and gain the .ja suffix, while readme.txt does not
        // match.
        assertTrue(new RenameJaProperties().mainProc(path("src"), "vfreport.*.properties", path("dst"), ".ja"));
        assertEquals(text("K=1"), read("dst/vfreport.LP1.properties.ja"));
        assertEquals(text("K=2"), read("dst/vfreport.LP2.properties.ja"));
        assertFalse(exists("src/vfreport.LP1.properties"));
        assertTrue(exists("src/readme.txt"));
        // A missing target folder makes the call fail, and the source stays.
        assertFalse(new RenameJaProperties().mainProc(path("src"), "readme.txt", path("missing"), ".ja"));
        assertTrue(exists("src/readme.txt"));
    }

    @Test
    void renameJaPropertiesSparesSystemFilesAndExistingTargets() throws Exception
    {
        write("src/vfreport.defaults.properties", "d=1");
        write("src/vfreport.printers.properties", "p=1");
        write("src/vfreport.admins.properties", "a=1");
        write("src/vfreport.LP1.properties", "K=new");
        write("dst/vfreport.LP1.properties.ja", "K=old");

        // The defaults, printers and admins files match the pattern but are skipped. An existing
        // target is not overwritten, so its source also stays.
        assertTrue(new RenameJaProperties().mainProc(path("src"), "vfreport.*.properties", path("dst"), ".ja"));
        assertEquals(text("K=old"), read("dst/vfreport.LP1.properties.ja"));
        assertTrue(exists("src/vfreport.LP1.properties"));
        for (String name : new String[] {"defaults", "printers", "admins"})
        {
            assertTrue(exists("src/vfreport." + name + ".properties"));
            assertFalse(exists("dst/vfreport." + name + ".properties.ja"));
        }
    }

    @Test
    void renamePrintersPropertyExtendsPrinterValuesOnce() throws Exception
    {
        String file = write("printers.properties", "# printers", "encoding=8859_1", "defaultprinter=LP1",
                "LP1=vfreport.LP1.PS.properties", "LP2=vfreport.LP2.PDF.properties");
        String expected = text("# printers", "encoding=8859_1", "defaultprinter=LP1",
                "LP1=vfreport.LP1.PS.properties.ja", "LP2=vfreport.LP2.PDF.properties.ja");

        // Printer line values gain .ja, while the comment, encoding and defaultprinter lines are
        // left as they are.
        assertTrue(new RenamePrintersProperty().mainProc(file, ".ja"));
        assertEquals(expected, read("printers.properties"));
        // A second run finds the suffix already there and leaves the file unchanged.
        assertTrue(new RenamePrintersProperty().mainProc(file, ".ja"));
        assertEquals(expected, read("printers.properties"));
    }

    @Test
    void addPdlToDefaultPropertiesSkipsValuesAlreadyThere() throws Exception
    {
        String file = write("defaults.properties", "pdl1=PS", "pdl2=PDF");

        // The argument is a comma-separated list of key=value pairs, and a trailing comma is
        // allowed. pdl4=PS is skipped because PS is already a value.
        assertTrue(new AddPdlToDefaultProperties().mainProc(file, "pdl3=LIPS,pdl4=PS,"));
        assertEquals(text("pdl1=PS", "pdl2=PDF", "pdl3=LIPS"), read("defaults.properties"));
    }
}
