/*
 * Deletes the lines keyed by a given product from a plain-text properties file, reading it line by
 * line and writing it back in full only when a line was dropped. main or mainProc(propfile,
 * product) sets the fields, the protected mainProc does the edit, and outputResult reports the
 * boolean result in a file or on standard output.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class RemoveStartupProduct {
    protected       boolean             fIsWindows  = false;
    protected       MainFrame           fMainFrame  = null;
    protected       String              fSep        = null;
    protected       String              fResultName = "";
    protected       String              fPropFile   = "";
    protected       String              fProduct    = "";
                    
    public RemoveStartupProduct() {
        if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    /**
     * The arguments are the result target, the properties file and the product; with fewer than
     * three, false is reported. The exit is 0 on true and 255 on false, after
     * ProductManager.waitForInput.
     */
    public static void main(String[] args) {
        boolean r = false;

        RemoveStartupProduct ap = new RemoveStartupProduct();
        if (args.length >= 3) {
            ap.fResultName = args[0];
            ap.fPropFile   = args[1];
            ap.fProduct    = args[2];
            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit(r ? 0 : 255);
    }
    
    public boolean mainProc(String propfile, String product) {
        fPropFile   = propfile;
        fProduct    = product;
        return mainProc();
    }
    
    /**
     * Any exception, such as an unreadable file, is printed and leaves r false. A read that finds
     * no matching line still returns true and leaves the file as it was.
     */
    protected boolean mainProc() {
        boolean                 r   = false;
        
        try {
            String      txt = "";
            String      key = fProduct + "=";
            {
                // The key is cut after its first '=', so product abc=x gives abc=. A line matches
                // when it starts with the key in any case, so ABC=1 matches product abc.
                int n = key.indexOf("=");
                if (n >= 0) {                        
                    key = key.substring(0, n+1);
                    BufferedReader br  = new BufferedReader(new InputStreamReader(new FileInputStream(fPropFile)));
                    boolean     ow  = false;
                    while (true) {
                        String  s   = br.readLine();
                        if (!(s instanceof String)) {
                            break;
                        }
                        if (s.toLowerCase().startsWith(key.toLowerCase())) {
                            ow = true;
                        }
                        else {
                            // readLine strips line ends, so each kept line gets "\n" back, and the
                            // rewritten file uses \n throughout.
                            s = s + "\n";
                            txt += s;
                        }
                    }
                    br.close();
                    if (ow) {
                        // Turns every backslash and platform separator in the kept text into '/',
                        // so C:\app\lib becomes C:/app/lib.
                        txt = txt.replace('\\', File.separatorChar).replace(File.separatorChar, '/');
                        FileWriter  fw  = new FileWriter(fPropFile);
                        fw.write(txt);
                        fw.close();
                    }
                    r = true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    
    protected void outputResult(boolean r) {
        boolean     c   = true;   
        if (!fResultName.equalsIgnoreCase("console")) {
            // 結果処理
            try {
                FileWriter  fw  = new FileWriter(fResultName);
                fw.write(r + "\n");
                fw.close();
                c = false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (c) {
            System.out.println(r + "");
        }
    }


}
