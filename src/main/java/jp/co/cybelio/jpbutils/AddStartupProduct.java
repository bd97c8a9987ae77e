/*
 * Sets a "key=value" entry in a text file: every line whose start matches the key up to and
 * including "=" (ignoring case) is replaced by the given entry, and the entry is appended when no
 * line matched or the file does not exist. The whole file is rebuilt in memory and rewritten with
 * the platform default encoding. main takes the result destination, the file and the entry, then
 * waits for input before exiting with 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class AddStartupProduct {
    protected boolean fIsWindows   = false;
    protected MainFrame fMainFrame = null;
    protected String  fSep         = null;
    protected String  fResultName  = "";
    protected String  fPropFile    = "";
    protected String  fProduct         = "";

    public AddStartupProduct(){
        String osname = System.getProperty("os.name", "").toLowerCase();
        if(osname.startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    public static void main(String[] args) {
        boolean r = false;
        AddStartupProduct ap = new AddStartupProduct();
        if(args.length >= 3) {
            ap.fResultName = args[0];
            ap.fPropFile   = args[1];
            ap.fProduct      = args[2];

            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit((r)? 0: 255);
    }

    public boolean mainProc(String propfile, String product) {
        fPropFile   = propfile;
        fProduct    = product;

        return mainProc();
    }

    protected boolean mainProc() {
        boolean r = false;

        try {
            String txt ="";
            int n = fProduct.indexOf("=");
            // An entry without "=" changes nothing and yields false.
            if(n >= 0) {
                // The key keeps its "=", so "app=" matches "APP=x" but not "apple=y".
                String key = fProduct.substring(0, n + 1);
                boolean append = true;
                String s;

                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fPropFile)));
                    while(true) {
                        s = br.readLine();
                        if(!(s instanceof String)) break;
                        if(s.toLowerCase().startsWith(key.toLowerCase())) {
                            append = false;
                            s = fProduct;
                        }
                        // readLine drops line terminators, so each line is rewritten ending in
                        // "\n" whatever it ended with before.
                        s = s + "\n";
                        txt = txt + s;
                    }
                    br.close();
                }
                catch(FileNotFoundException e) {
                    // A missing file is created with the entry; any other read error fails.
                }
                if(append) {
                    txt += fProduct + "\n";
                }
                // On every platform this turns each backslash in the whole text, not only the new
                // entry, into "/": "C:\a\b" becomes "C:/a/b".
                txt = txt.replace('\\', File.separatorChar).replace(File.separatorChar, '/');

                FileWriter fw = new FileWriter(fPropFile);
                fw.write(txt);
                fw.close();

                r = true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    protected void outputResult(boolean r) {
        boolean c = true;

        if(!fResultName.equalsIgnoreCase("console")) {
            try {
                FileWriter fw = new FileWriter(fResultName);
                fw.write(r + "\n");
                fw.close();
                c = false;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(c) {
            System.out.println(r+"");
        }
    }
}
