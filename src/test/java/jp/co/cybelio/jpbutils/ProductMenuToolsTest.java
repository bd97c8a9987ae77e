/*
 * Tests ProductManager, which appends, replaces or removes item elements in the product menu XML,
 * and the Get tools that read IDs, names, directories and counts back from it. The menu written
 * before each test holds two svfjpd_ and two uniconx_ items in mixed order. The expected lists
 * show that document order is kept and new items go last. Edits are checked through the read
 * tools, except in the encoding test, which reads the raw bytes.
 */
package jp.co.cybelio.jpbutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProductMenuToolsTest extends ToolTestSupport
{
    /**
     * Path of the menu, written fresh before every test.
     */
    String xml;

    @BeforeEach
    void writeMenu() throws Exception
    {
        xml = write("menu.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>", "<menu>", "<products>",
                "<item ID=\"uniconx_1\" PN=\"UniConX\"><directory>/opt/ucx1</directory></item>",
                "<item ID=\"svfjpd_1\" PN=\"SVF One\"><directory>/opt/svf1</directory></item>",
                "<item ID=\"svfjpd_2\" PN=\"SVF Two\"><directory>/opt/svf2</directory></item>",
                "<item ID=\"uniconx_2\" PN=\"UniConX Two\"><directory>/opt/ucx2</directory></item>",
                "</products>", "</menu>");
    }

    boolean run(String job, String id, String name, String dir)
    {
        // Every call passes the same content argument, so the tests check only the ID, name and
        // directory.
        return new ProductManager().mainProc(xml, job, id, name, "\"<b>content</b>\"", dir);
    }

    @Test
    void appendAddsAnItemWithItsDirectory() throws Exception
    {
        assertTrue(run("append", "svfjpd_3", "SVF Three", "/opt/svf3"));
        // appendfromfile adds an item that the read tools see just like one added by append.
        assertTrue(run("appendfromfile", "uniconx_3", "UniConX Three", "/opt/ucx3"));

        assertEquals("/opt/svf3", new GetInstalledDirectory().mainProc(xml, "svfjpd_3"));
        assertEquals("/opt/ucx3", new GetInstalledDirectory().mainProc(xml, "uniconx_3"));
        // Counts go by ID prefix, giving three svfjpd_ and three uniconx_ items.
        assertEquals(3, new GetSvfCount().mainProc(xml));
        assertEquals(3, new GetUniConXCount().mainProc(xml));
        assertEquals(Arrays.asList("uniconx_1:UniConX", "svfjpd_1:SVF One", "svfjpd_2:SVF Two",
                "uniconx_2:UniConX Two", "svfjpd_3:SVF Three", "uniconx_3:UniConX Three"),
                new GetInstalledProductIDs().mainProc(xml));
    }

    @Test
    void appendOfAnExistingIdAndReplaceChangeOnlyTheName() throws Exception
    {
        // Appending an existing ID only renames the item: its directory stays /opt/svf1 and
        // /elsewhere is ignored.
        assertTrue(run("append", "svfjpd_1", "SVF Renamed", "/elsewhere"));
        assertTrue(run("appendfromfile", "svfjpd_2", "SVF Second", "/elsewhere"));
        assertTrue(run("replace", "uniconx_1", "UniConX Renamed", ""));
        assertTrue(run("replacefromfile", "uniconx_2", "UniConX Second", ""));

        assertEquals(Arrays.asList("UniConX Renamed", "SVF Renamed", "SVF Second", "UniConX Second"),
                new GetInstalledProducts().mainProc(xml));
        // These tools return the directory of the first item of each kind in document order.
        assertEquals("/opt/svf1", new GetSvfsDirectory().mainProc(xml));
        assertEquals("/opt/ucx1", new GetUniConXDirectory().mainProc(xml));
        assertEquals("/opt/svf2", new GetInstalledDirectory().mainProc(xml, "svfjpd_2"));
    }

    @Test
    void removeDeletesTheItem() throws Exception
    {
        assertTrue(run("remove", "svfjpd_1", "", ""));
        assertTrue(run("remove", "uniconx_1", "", ""));

        assertEquals(1, new GetSvfCount().mainProc(xml));
        assertEquals(1, new GetUniConXCount().mainProc(xml));
        assertEquals("/opt/svf2", new GetSvfsDirectory().mainProc(xml));
        assertEquals("/opt/ucx2", new GetUniConXDirectory().mainProc(xml));
        // A missing ID gives an empty string.
        assertEquals("", new GetInstalledDirectory().mainProc(xml, "svfjpd_1"));
    }

    @Test
    void unknownIdIsRefusedAndLeavesTheFile() throws Exception
    {
        String before = read("menu.xml");

        // Removing or replacing an unknown ID fails, and the file is not rewritten.
        assertFalse(run("remove", "svfjpd_9", "", ""));
        assertFalse(run("replace", "svfjpd_9", "Nine", ""));
        assertFalse(run("replacefromfile", "svfjpd_9", "Nine", ""));
        assertEquals(before, read("menu.xml"));
    }

    @Test
    void menuIsRewrittenInItsDeclaredEncoding() throws Exception
    {
        Files.write(dir.resolve("menu.xml"), text("<?xml version='1.0' encoding='Shift_JIS'?>", "<menu><products>",
                "<item ID=\"svfjpd_1\" PN=\"帳票\"><directory>/opt/svf1</directory></item>", "</products></menu>")
                .getBytes("Shift_JIS"));

        // The file is re-encoded in Shift_JIS, and its declaration is rewritten with double quotes
        // and a space before ?>.
        assertTrue(run("append", "svfjpd_2", "帳票 二", "/opt/svf2"));
        assertTrue(new String(Files.readAllBytes(dir.resolve("menu.xml")), "Shift_JIS")
                .startsWith("<?xml version=\"1.0\" encoding=\"Shift_JIS\" ?>\n<menu>"));
        assertEquals(Arrays.asList("帳票", "帳票 二"), new GetInstalledProducts().mainProc(xml));
    }

    @Test
    void reusedListingForgetsTheEarlierMenu() throws Exception
    {
        GetInstalledProductIDs ids = new GetInstalledProductIDs();

        assertEquals(4, ids.mainProc(xml).size());
        // A second call on the same instance returns only the new menu's items, so the list does
        // not keep the earlier ones.
        assertEquals(0, ids.mainProc(write("other.xml", "<menu/>")).size());
    }

    @Test
    void getCommandLineRefusesTooFewArguments()
    {
        // After the first two arguments, remove needs an ID, replace also needs a name and
        // content, and append also needs a directory.
        assertFalse(new ProductManager().getCommandLine(new String[] {"console", xml, "remove"}));
        assertFalse(new ProductManager().getCommandLine(new String[] {"console", xml, "replace", "id", "name"}));
        assertFalse(new ProductManager().getCommandLine(new String[] {"console", xml, "append", "id", "name", "c"}));
        assertTrue(new ProductManager().getCommandLine(new String[] {"console", xml, "remove", "id"}));
        assertTrue(new ProductManager().getCommandLine(new String[] {"console", xml, "replace", "id", "name", "c"}));
        assertTrue(new ProductManager().getCommandLine(new String[] {"console", xml, "append", "id", "name", "c", "/d"}));
    }

    @Test
    void getToolsMatchIdsIgnoringCaseAndCountOnlyTheirPrefix()
    {
        // IDs are matched regardless of case.
        assertEquals("/opt/svf2", new GetInstalledDirectory().mainProc(xml, "SVFJPD_2"));
        assertEquals("", new GetInstalledDirectory().mainProc(xml, "svfjpd_9"));
        assertEquals(2, new GetSvfCount().mainProc(xml));
        assertEquals(2, new GetUniConXCount().mainProc(xml));
        assertEquals("/opt/svf1", new GetSvfsDirectory().mainProc(xml));
        assertEquals("/opt/ucx1", new GetUniConXDirectory().mainProc(xml));
    }
}
