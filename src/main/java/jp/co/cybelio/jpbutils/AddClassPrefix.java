/*
 * Command-line tool that puts a package at the front of the classprefix line of a properties file.
 * main takes a result target, the file and the package, runs mainProc, reports true or false
 * through outputResult and exits with 0 or 255. mainProc(String, String) runs the same edit from
 * other code. The file is read whole into a string and written back only when a line changed.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/*
 * プロパティファイルに classprefix を追加するためのユーティリティ
 */
public class AddClassPrefix
{

    /**
     * Where the result goes: "console" in any case prints it to standard output, and any other
     * value is a path that receives "true" or "false".
     */
    protected String fResultName = "";
    protected String fPropFile = "";
    protected String fPackage = "";
    protected boolean fIsWindows = false;
    protected MainFrame fMainFrame;

    public AddClassPrefix()
    {
        String os = System.getProperty("os.name", "");
        os = os.toLowerCase();
        if (os.startsWith("windows"))
        {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
    }

    public static void main(String[] args)
    {
        boolean r = false;
        AddClassPrefix ap = new AddClassPrefix();
        if (args.length >= 3)
        {
            ap.fResultName = args[0];
            ap.fPropFile = args[1];
            ap.fPackage = args[2];
            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit(r ? 0 : 255);
    }

    public boolean mainProc(String propfile, String packagename)
    {
        fPropFile = propfile;
        fPackage = packagename;
        return mainProc();
    }

    /**
     * Returns true once the file has been read, and written when needed, even if no line changed;
     * any exception, such as a missing file, is printed and gives false.
     */
    protected boolean mainProc()
    {
        boolean r = false;

        try
        {
            boolean ow = false;
            String txt = "";
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(fPropFile)));
            while (true)
            {
                String s = br.readLine();
                if (!(s instanceof String))
                {
                    break;
                }

                // The key is matched in any case, but the rewritten line always uses lowercase
                // "classprefix=". A line that already lists the package as an entry of its own
                // (split at '=' and ';') is kept as it is.
                if (s.toLowerCase().startsWith("classprefix=")
                        && (s.replace('=', ';') + ";").indexOf(";" + fPackage + ";") < 0)
                {
                    int p = s.indexOf("=");
                    // Everything after the first '=' is kept, so package a.b and the line
                    // classPrefix=x.y give classprefix=a.b;x.y.
                    s = "classprefix=" + fPackage + ";" + s.substring(p + 1);
                    ow = true;
                }
                // readLine drops line endings, so each line is written back ending in a plain
                // newline.
                s = s + "\n";
                txt += s;
            }
            br.close();
            if (ow)
            {
                FileWriter fw = new FileWriter(fPropFile);
                fw.write(txt);
                fw.close();
            }
            r = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return r;
    }

    protected void outputResult(boolean r)
    {
        boolean c = true;
        if (!fResultName.equalsIgnoreCase("console"))
        {
            try
            {
                FileWriter fw = new FileWriter(fResultName);
                fw.write("" + r + "\n");
                fw.close();
                // Cleared only after the write succeeds, so a failed write still prints the result
                // to the console.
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
