/*
 * Command-line tool that puts a classpath entry at the front of the quoted CLASSPATH assignment in
 * a run file. main takes a result target, the run file and the entry, runs mainProc, reports true
 * or false through outputResult and exits with 0 or 255. mainProc(String, String) runs the same
 * edit from other code. Lines are collected in a string and the file is overwritten only when a
 * line changed.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/*
 * 実行ファイルに CLASSPATH を追加するためのユーティリティ
 */
public class AddPathToRunFile
{

    protected String fResultName = "";
    protected String fRunFile = "";
    protected String fClassPath = "";
    protected boolean fIsWindows = false;
    protected MainFrame fMainFrame;
    protected String fSep;

    public AddPathToRunFile()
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
        AddPathToRunFile ap = new AddPathToRunFile();
        if (args.length >= 3)
        {
            ap.fResultName = args[0];
            ap.fRunFile = args[1];
            ap.fClassPath = args[2];
            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit(r ? 0 : 255);
    }

    public boolean mainProc(String runfile, String classpath)
    {
        fRunFile = runfile;
        fClassPath = classpath;
        return mainProc();
    }

    /**
     * Gives true once the file has been read, even when nothing had to change; any exception is
     * printed and gives false.
     */
    protected boolean mainProc()
    {
        boolean r = false;

        try
        {
            boolean ow = false;
            String txt = "";
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(fRunFile)));
            while (true)
            {
                String s = br.readLine();
                if (!(s instanceof String))
                {
                    break;
                }

                // Only a line starting with classpath=" in any case is touched, and it is
                // rewritten with uppercase "CLASSPATH". A line that already lists the entry as one
                // of its own (split at '"' and ';') is kept as it is.
                if (s.toLowerCase().startsWith("classpath=\"")
                        && s.replace('"', ';').indexOf(";" + fClassPath + ";") < 0)
                {
                    // The first quote ends the prefix and the rest is kept, so entry /lib/a.jar
                    // with CLASSPATH="b.jar;c.jar" gives CLASSPATH="/lib/a.jar;b.jar;c.jar".
                    int p = s.indexOf("\"");
                    s = "CLASSPATH=\"" + fClassPath + ";" + s.substring(p + 1);
                    ow = true;
                }
                // readLine drops line endings, so each line is written back ending in a plain
                // newline.
                s = s + "\n";
                txt += s;
            }
            br.close();
            // When the entry is already present, no write happens and the file is left untouched.
            if (ow)
            {
                FileWriter fw = new FileWriter(fRunFile);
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
        // "console" in any case sends the result to standard output; any other value names the
        // file that receives it, and a failed write falls back to standard output.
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
