/*
 * Command-line tool that registers a printer in vfreport.printers.properties under the lib folder
 * of a directory found from an XML file, and also makes it the defaultprinter value. main takes a
 * result target, the XML file, the printer name and a PDL, reports through outputResult, calls
 * ProductManager.waitForInput and exits with 0 or 255. Work is done only when GetSvfCount gives
 * more than zero and GetSvfsDirectory returns a directory. The lines are edited in a vector from
 * Utils and written back once at the end.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;

/*
 * 使用プリンタ指定 ユーティリティ
 */
public class AddPrinterAndSetDefaultPrinter
{
    protected String fResultName = "";
    protected String fXmlFile = "";
    protected String fDefaultPrn = "";
    protected String fPdl = "";
    protected EncodedVector fVector = null;
    protected boolean fIsWindows = false;
    protected MainFrame fMainFrame;
    protected String fSep;

    public AddPrinterAndSetDefaultPrinter()
    {
        String os = System.getProperty("os.name", "");
        os = os.toLowerCase();
        if (os.startsWith("windows"))
        {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    public static void main(String[] args)
    {
        boolean r = false;
        AddPrinterAndSetDefaultPrinter ap = new AddPrinterAndSetDefaultPrinter();
        if (args.length >= 4)
        {
            ap.fResultName = args[0];
            ap.fXmlFile = args[1];
            ap.fDefaultPrn = args[2];
            ap.fPdl = args[3];
            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit(r ? 0 : 255);
    }

    /**
     * fPdl is not set here, so an appended file name uses whatever fPdl holds, which is empty by
     * default.
     */
    public boolean mainProc(String xml, String defaultprn)
    {
        fXmlFile = xml;
        fDefaultPrn = defaultprn;
        return mainProc();
    }

    protected boolean mainProc()
    {
        boolean r = false;
        int n = (new GetSvfCount()).mainProc(fXmlFile);
        if (n > 0)
        {
            // Example: directory /opt/svf gives /opt/svf/lib/vfreport.printers.properties; the
            // separator is added only when missing.
            String file = (new GetSvfsDirectory()).mainProc(fXmlFile);
            if (file instanceof String)
            {
                if (!file.endsWith(File.separator))
                {
                    file += File.separator;
                }
                file += "lib" + File.separator
                        + "vfreport.printers.properties";
                fVector = Utils.fileToEncodedVector(file);
                if (fVector instanceof EncodedVector)
                {
                    boolean ow = false;
                    n = fVector.size();
                    boolean af = true;
                    for (int i = 0; i < n; i++)
                    {
                        String s = (String)fVector.elementAt(i);
                        // The key is matched case-sensitively. Each such line gets the printer
                        // name as its value and marks the file for writing even when the value was
                        // already that name. If no such line exists, none is added.
                        if (s.startsWith("defaultprinter="))
                        { // default
                            // printerの設定
                            s = "defaultprinter=" + fDefaultPrn;
                            fVector.setElementAt(s, i);
                            ow = true;
                        }
                        // Names are compared case-insensitively with '=' attached, so LP1 matches
                        // lp1=... but not LP10=....
                        if (s.toLowerCase()
                                .startsWith(fDefaultPrn.toLowerCase() + "="))
                        {
                            af = false;
                        }
                    }
                    if (af)
                    {
                        // Example: printer LP1 with PDL PDF adds LP1=vfreport.LP1.PDF.properties.
                        fVector.addElement(fDefaultPrn + "=" + "vfreport."
                                + fDefaultPrn + "." + fPdl + ".properties");
                        ow = true;
                    }
                    // With no defaultprinter line and the printer already defined, nothing is
                    // written and the result is true.
                    r = true;
                    if (ow)
                    {
                        // A failed write makes the result false.
                        r = Utils.encodedVectorToFile(fVector, file);
                    }
                }
            }
        }
        return r;
    }

    protected void outputResult(boolean r)
    {
        boolean c = true;
        // "console" in any case prints the result; any other value is a file path, and a failed
        // write falls back to printing.
        if (!fResultName.equalsIgnoreCase("console"))
        {
            try
            {
                FileWriter fw = new FileWriter(fResultName);
                fw.write("" + r + "\n");
                fw.close();
                c = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (c)
        {
            System.out.println("" + r);
        }
    }

}
