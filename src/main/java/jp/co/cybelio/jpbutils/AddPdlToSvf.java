/*
 * Command-line tool that appends one PDL entry to a properties file unless some line already has
 * the same value after its first '='. main takes a result target, the file and the entry, and
 * exits with 0 on success or 255 otherwise. mainProc(String, String) sets the same fields for
 * callers in code.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;

public class AddPdlToSvf
{

    protected String fResultName = "";
    protected String fPropFile = "";
    protected String fPDLString = "";
    protected boolean fIsWindows = false;
    protected MainFrame fMainFrame;
    protected String fSep;

    public AddPdlToSvf()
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
        AddPdlToSvf ap = new AddPdlToSvf();
        if (args.length >= 3)
        {
            ap.fResultName = args[0];
            ap.fPropFile = args[1];
            ap.fPDLString = args[2];
            r = ap.mainProc();
        }
        ap.outputResult(r);
        System.exit(r ? 0 : 255);
    }

    public boolean mainProc(String propfile, String pdlstring)
    {
        fPropFile = propfile;
        fPDLString = pdlstring;
        return mainProc();
    }

    /**
     * Example: entry p2=LIPS against a file holding p1=LIPS is not appended and gives true.
     * Against a file with only p1=PDF, it is appended as p2=LIPS and the write result is returned.
     * When Utils gives no vector for the file, the result is false.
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
        // Any value but "console" is taken as a result file path; when writing it fails, the
        // result is printed instead.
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
