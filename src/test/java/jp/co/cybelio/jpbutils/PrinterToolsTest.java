/*
 * Covers the tools that add and remove PDLs and printers in SVF listing files. The Java product
 * uses vfreport.* files found through the product menu, and the .NET product uses svf.cs.* files
 * in a given folder. Each test writes the printers, defaults and per-printer files, runs one tool,
 * then checks the listing lines, the default printer and which files were deleted or kept. The
 * last test shows that a menu with no SVF item makes the tools fail without changing the files.
 */
package jp.co.cybelio.jpbutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PrinterToolsTest extends ToolTestSupport
{
    /**
     * Printer listing kept below the svf directory that the product menu names.
     */
    static final String PRINTERS = "svf/lib/vfreport.printers.properties";

    @Test
    void addPdlToSvfAppendsANewValueOnceAndReportsIt() throws Exception
    {
        String file = write("listing.properties", "pdl=PS", "pdl=PDF");
        AddPdlToSvf ap = new AddPdlToSvf();

        // Matching goes by value, not key: other=PS is not appended because PS is already present,
        // yet the call still returns true.
        assertTrue(ap.mainProc(file, "pdl=LIPS"));
        assertTrue(ap.mainProc(file, "other=PS"));
        assertEquals(text("pdl=PS", "pdl=PDF", "pdl=LIPS"), read("listing.properties"));
        ap.fResultName = path("result.txt");
        ap.outputResult(true);
        // Only the status line is written, with no second line.
        assertEquals("true\n", read("result.txt"));
    }

    @Test
    void removePdlFromSvfRemovesLinesWithThatValue() throws Exception
    {
        String file = write("listing.properties", "pdl=PS", "pdl=PDF", "x=pdf");

        // Lines are removed by value whatever their key or case, so both pdl=PDF and x=pdf go.
        assertTrue(new RemovePdlFromSvf().mainProc(file, "pdl=PDF"));
        assertEquals(text("pdl=PS"), read("listing.properties"));
    }

    @Test
    void addPrinterAppendsAnUnknownPrinterOnly() throws Exception
    {
        write(PRINTERS, "defaultprinter=LP1", "LP1=vfreport.LP1.PS.properties");
        AddPrinter ap = new AddPrinter();
        ap.fXmlFile = productXml();
        // The appended line is named vfreport.<printer>.<pdl>.properties from fDefaultPrn and
        // fPdl.
        ap.fPdl = "PDF";

        ap.fDefaultPrn = "LP2";
        assertTrue(ap.mainProc());
        // lp1 matches the existing LP1 regardless of case, so nothing is appended and the call
        // still succeeds.
        ap.fDefaultPrn = "lp1";
        assertTrue(ap.mainProc());
        assertEquals(text("defaultprinter=LP1", "LP1=vfreport.LP1.PS.properties", "LP2=vfreport.LP2.PDF.properties"),
                read(PRINTERS));
    }

    @Test
    void addPrinterAndSetDefaultPrinterMakesItTheDefault() throws Exception
    {
        write(PRINTERS, "defaultprinter=LP1", "LP1=vfreport.LP1.PS.properties");
        AddPrinterAndSetDefaultPrinter ap = new AddPrinterAndSetDefaultPrinter();
        ap.fXmlFile = productXml();
        // LP2 is appended and also replaces LP1 as the default.
        ap.fDefaultPrn = "LP2";
        ap.fPdl = "PDF";

        assertTrue(ap.mainProc());
        assertEquals(text("defaultprinter=LP2", "LP1=vfreport.LP1.PS.properties", "LP2=vfreport.LP2.PDF.properties"),
                read(PRINTERS));
    }

    @Test
    void addPrinterAndSetDefaultPrinterIfUndefinedFillsOnlyAnEmptyDefault() throws Exception
    {
        write(PRINTERS, "defaultprinter=", "LP1=vfreport.LP1.PS.properties");
        String xml = productXml();

        // The first call fills the empty default with LP2. The second finds it set and only
        // appends LP3.
        assertTrue(new AddPrinterAndSetDefaultPrinterIfUndefined().mainProc(xml, "LP2", "PDF"));
        assertTrue(new AddPrinterAndSetDefaultPrinterIfUndefined().mainProc(xml, "LP3", "PS"));
        assertEquals(text("defaultprinter=LP2", "LP1=vfreport.LP1.PS.properties", "LP2=vfreport.LP2.PDF.properties",
                "LP3=vfreport.LP3.PS.properties"), read(PRINTERS));
    }

    @Test
    void dotNetAddPrinterAndSetDefaultPrinterIfUndefinedWorksBesideTheGivenFile() throws Exception
    {
        write("p/svf.cs.printers.properties", "defaultprinter=", "LP1=svf.cs.LP1.PS.properties");
        DotNet_AddPrinterAndSetDefaultPrinterIfUndefined ap = new DotNet_AddPrinterAndSetDefaultPrinterIfUndefined();
        // The printers file is looked up in the folder of fPropFile, and new lines use the svf.cs.
        // prefix.
        ap.fPropFile = write("p/svf.cs.defaults.properties", "pdl1=svf.cs.PS.properties");
        ap.fDefaultPrn = "LP2";
        ap.fPdl = "PDF";

        assertTrue(ap.mainProc());
        assertEquals(text("defaultprinter=LP2", "LP1=svf.cs.LP1.PS.properties", "LP2=svf.cs.LP2.PDF.properties"),
                read("p/svf.cs.printers.properties"));
        // A bare file name is taken in the working folder, which has no printers file.
        ap.fPropFile = "pom.xml";
        assertFalse(ap.mainProc());
    }

    @Test
    void removePrintersRemovesLinesResetsTheDefaultAndDeletesFiles() throws Exception
    {
        write(PRINTERS, "defaultprinter=lp1", "lp1=vfreport.lp1.USER.properties", "lp2=vfreport.lp2.PS.properties",
                "lp3=vfreport.lp3.USER.properties");
        write("svf/lib/vfreport.lp1.USER.properties", "k=1");
        write("svf/lib/msg.USER.properties", "k=2");
        write("svf/lib/vfreport.USER.properties", "k=3");

        // Every printer with the USER PDL is removed. Because lp1 was the default, the default
        // moves to lp2, the printer left. With true, lp1's file and msg.USER.properties are
        // deleted, while vfreport.USER.properties stays.
        assertTrue(new RemovePrinters().mainProc(productXml(), "USER", true));
        assertEquals(text("defaultprinter=lp2", "lp2=vfreport.lp2.PS.properties"), read(PRINTERS));
        assertFalse(exists("svf/lib/vfreport.lp1.USER.properties"));
        assertFalse(exists("svf/lib/msg.USER.properties"));
        assertTrue(exists("svf/lib/vfreport.USER.properties"));
    }

    @Test
    void removeUserPdlsFromSvfWithoutYesKeepsFilesAndASurvivingDefault() throws Exception
    {
        write(PRINTERS, "defaultprinter=lp2", "lp1=vfreport.lp1.USER.properties", "lp2=vfreport.lp2.PS.properties");
        write("svf/lib/vfreport.lp1.USER.properties", "k=1");
        write("svf/lib/msg.USER.properties", "k=2");

        // With false no files are deleted, and a default whose printer survives is not changed.
        assertTrue(new RemoveUserPdlsFromSvf().mainProc(productXml(), "USER", false));
        assertEquals(text("defaultprinter=lp2", "lp2=vfreport.lp2.PS.properties"), read(PRINTERS));
        assertTrue(exists("svf/lib/vfreport.lp1.USER.properties"));
        assertTrue(exists("svf/lib/msg.USER.properties"));
    }

    @Test
    void removeSystemPdlsFromSvfRemovesTheDefaultsLineAndFile() throws Exception
    {
        write("svf/lib/vfreport.defaults.properties", "pdl1=vfreport.PS.properties", "pdl2=vfreport.PDF.properties");
        write("svf/lib/vfreport.PS.properties", "k=1");
        write("svf/lib/vfreport.PDF.properties", "k=2");

        // The pdl line naming the PS file is removed and, with true, that file is deleted. The PDF
        // line and file stay.
        assertTrue(new RemoveSystemPdlsFromSvf().mainProc(productXml(), "PS", true));
        assertEquals(text("pdl2=vfreport.PDF.properties"), read("svf/lib/vfreport.defaults.properties"));
        assertFalse(exists("svf/lib/vfreport.PS.properties"));
        assertTrue(exists("svf/lib/vfreport.PDF.properties"));
    }

    @Test
    void dotNetRemoveSystemPdlsFromSvfRemovesTheLineAndOnlyWithYesTheFiles() throws Exception
    {
        write("p/svf.cs.defaults.properties", "pdl1=svf.cs.PS.properties", "pdl2=svf.cs.PDF.properties");
        write("p/svf.cs.PS.properties", "k=1");
        write("p/svf.cs.PSUI.properties", "k=2");
        write("p/svf.cs.PDF.properties", "k=3");
        write("p/svf.cs.PDFUI.properties", "k=4");

        // With false the pdl2 line is still removed, yet both PDF files stay.
        assertTrue(new DotNet_RemoveSystemPdlsFromSvf().mainProc(path("p"), "PDF", false));
        assertTrue(exists("p/svf.cs.PDF.properties") && exists("p/svf.cs.PDFUI.properties"));
        // With true the PS file and its PSUI companion are both deleted.
        assertTrue(new DotNet_RemoveSystemPdlsFromSvf().mainProc(path("p"), "PS", true));
        assertEquals(text(), read("p/svf.cs.defaults.properties"));
        assertFalse(exists("p/svf.cs.PS.properties") || exists("p/svf.cs.PSUI.properties"));
    }

    @Test
    void dotNetRemoveUserPdlsFromSvfDeletesUserFilesButKeepsTheSystemFile() throws Exception
    {
        write("p/svf.cs.printers.properties", "defaultprinter=LP1", "LP1=svf.cs.LP1.USERPDL.properties",
                "LP2=svf.cs.LP2.PS.properties");
        write("p/svf.cs.LP1.USERPDL.properties", "k=1");
        write("p/msg.USERPDL.properties", "k=2");
        write("p/svf.cs.USERPDL.properties", "k=3");

        // This mirrors the Java variant with the svf.cs. prefix. LP1's file and the msg file go,
        // while svf.cs.USERPDL.properties stays.
        assertTrue(new DotNet_RemoveUserPdlsFromSvf().mainProc(path("p"), "USERPDL", true));
        assertEquals(text("defaultprinter=LP2", "LP2=svf.cs.LP2.PS.properties"), read("p/svf.cs.printers.properties"));
        assertFalse(exists("p/svf.cs.LP1.USERPDL.properties"));
        assertFalse(exists("p/msg.USERPDL.properties"));
        assertTrue(exists("p/svf.cs.USERPDL.properties"));
    }

    @Test
    void productXmlWithoutSvfItemGivesFalse() throws Exception
    {
        String xml = write("menu.xml", "<menu><products>",
                "<item ID=\"uniconx_1\" PN=\"UniConX\"><directory>" + path("svf") + "</directory></item>",
                "</products></menu>");
        write(PRINTERS, "defaultprinter=LP1", "LP1=vfreport.LP1.PS.properties");
        AddPrinter ap = new AddPrinter();
        ap.fXmlFile = xml;
        ap.fDefaultPrn = "LP2";

        // A menu with only UniConX items yields no SVF directory, so each tool returns false and
        // the printers file is unchanged.
        assertFalse(ap.mainProc());
        assertFalse(new RemovePrinters().mainProc(xml, "PS", false));
        assertFalse(new RemoveSystemPdlsFromSvf().mainProc(xml, "PS", false));
        assertEquals(text("defaultprinter=LP1", "LP1=vfreport.LP1.PS.properties"), read(PRINTERS));
    }
}
