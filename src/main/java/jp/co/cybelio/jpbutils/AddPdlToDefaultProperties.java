/*
 * Command-line tool that appends PDL entries to a properties file unless an existing line already
 * carries the same value after '='. main needs exactly three arguments: a result target, the file
 * and a comma-separated list of entries. mainProc(String, String) splits the list with CsvResolver
 * and calls mainProc() once per entry. Each call rereads the file through Utils and writes it back
 * when it appends, so a later duplicate in the list is checked against entries added before it.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;

public class AddPdlToDefaultProperties
{

    protected String fResultName = "";
    protected String fPropFile = "";
    protected String fPDLs = "";
    protected String fPDLString = "";
    protected boolean fIsWindows = false;
    protected MainFrame fMainFrame;
    protected String fSep;

    public AddPdlToDefaultProperties()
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
        AddPdlToDefaultProperties ap = new AddPdlToDefaultProperties();
        if (args.length == 3)
        {
            ap.fResultName = args[0];
            r = ap.mainProc(args[1], args[2]);
        }
        ap.outputResult(r);
        System.exit(r ? 0 : 255);
    }

    /**
     * Returns true when the split gives null or no entries, without touching the file. Otherwise
     * the loop stops at the first empty entry or failed call and returns false.
     */
    public boolean mainProc(String propfile, String pdls)
    {
        boolean ret = true;
        CsvResolver reso = new CsvResolver();
        // Only one trailing comma is removed, so "a=x,b=y," is split as "a=x,b=y".
        if (pdls.endsWith(","))
        {
            pdls = pdls.substring(0, pdls.length() - 1);
        }
        String[] pdlArray = reso.csvLineToStringArray(pdls);
        fPropFile = propfile;
        if (pdlArray != null && pdlArray.length > 0)
        {
            for (int i = 0; i < pdlArray.length; i++)
            {
                if (pdlArray[i] != null && pdlArray[i].length() > 0)
                {
                    fPDLString = pdlArray[i];
                    ret = mainProc();
                }
                else
                {
                    ret = false;
                }
                if (ret == false)
                {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Only the part after the first '=' is compared, exactly and case-sensitively: adding pdl2=PDF
     * to a file holding pdl1=PDF is skipped and returns true. An entry without '=' is compared
     * whole. When nothing matches, the full entry is appended and the write result is returned; a
     * file Utils cannot turn into a vector gives false.
     */
    protected boolean mainProc()
    {
        boolean r = false;
        EncodedVector v = Utils.fileToEncodedVector(fPropFile);
        if (v instanceof EncodedVector)
        {
            boolean append = true;
            String pdl = fPDLString;
            int p = pdl.indexOf("=");
            if (p >= 0)
            {
                pdl = pdl.substring(p + 1);
            }
            int n = v.size();
            for (int i = 0; i < n; i++)
            {
                String s = (String)v.elementAt(i);
                p = s.indexOf("=");
                if (p >= 0)
                {
                    String val = s.substring(p + 1);
                    if (val.equals(pdl))
                    {
                        append = false;
                        r = true;
                        break;
                    }
                }
            }
            if (append)
            {
                v.addElement(fPDLString);
                r = Utils.encodedVectorToFile(v, fPropFile);
            }
        }
        return r;
    }

    protected void outputResult(boolean r)
    {
        boolean c = true;
        String s = "" + r + "\n";
        if (!fResultName.equalsIgnoreCase("console"))
        {
            try
            {
                FileWriter fw = new FileWriter(fResultName);
                fw.write(s);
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
            // s already ends in a newline, so println leaves a blank line after the result.
            System.out.println(s);
        }
    }

}
