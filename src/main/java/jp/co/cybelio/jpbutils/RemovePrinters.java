/*
 * Removes entries from vfreport.printers.properties in the lib folder of the directory that
 * GetSvfsDirectory derives from an XML file, and can also delete the matching files there. main or
 * one of the three public mainProc overloads stores the XML path, the entry list and the delete
 * flag in fields, and the protected mainProc reads them. It edits the file as an EncodedVector,
 * resets defaultprinter when a removed line held it, saves only if something changed, and then, if
 * asked, sweeps the folder. outputResult reports the result as true or false in a file or on
 * standard output.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class RemovePrinters {
    public  static  String      PRINTER_SEPARATOR  = ",";
    public  static  String      PROPERTIES_NAME    = "vfreport.printers.properties";
    protected       boolean     fIsWindows         = false;
    protected       MainFrame   fMainFrame         = null;
    protected       String      fSep               = null;
    protected       boolean     fRemove            = false;
    protected       String      fSvfDir            = "";
    protected       String      fResultName        = "";
    protected       String      fXmlFile           = "";
    protected       Vector      fPRNs              = null;
                    
    public RemovePrinters() {
        if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    /**
     * The arguments are the result target, the XML path, a comma-separated list and an optional
     * fourth value that enables deletion only when it equals "yes" in any case. With fewer than
     * three arguments nothing runs and false is reported. The exit code is 0 on true and 255 on
     * false.
     */
    public static void main(String[] args) {
        boolean             r   = false;

        RemovePrinters ap = new RemovePrinters();
        if (args.length >= 3) {
            boolean     b   = false;
            if (args.length >= 4) {
                if (args[3].equalsIgnoreCase("yes")) {
                    b = true;
                }
            }
            ap.fResultName = args[0];
            r = ap.mainProc(args[1], args[2], b);
            // Runs the pass again on the fields the previous call left, so r holds the result of
            // this second run.
            r = ap.mainProc();
        }
        ap.outputResult(r);
        System.exit(r ? 0 : 255);
    }

    /**
     * Splits prns on PRINTER_SEPARATOR, so "A,B" gives the entries A and B, then runs the shared
     * pass.
     */
    public boolean mainProc(String xml, String prns, boolean remove) {
        fXmlFile = xml;
        fRemove  = remove;
        fPRNs    = Utils.stringToVector(prns, PRINTER_SEPARATOR);
        return mainProc();
    }

    public boolean mainProc(String xml, String[] prns, boolean remove) {
        fXmlFile = xml;
        fRemove  = remove;
        fPRNs    = new Vector();
        for(int i = 0, n = prns.length; i < n; ++i) {
            fPRNs.addElement(prns[i]);
        }
        return mainProc();
    }

    public boolean mainProc(String xml, Vector prns, boolean remove) {
        fXmlFile = xml;
        fRemove  = remove;
        fPRNs    = prns;
        return mainProc();
    }
    
    /**
     * Returns false when no directory is found or the file cannot be read; once the file is read,
     * it returns true unless saving fails. Entries that are empty after toSafeString are skipped.
     */
    protected boolean mainProc() {
        boolean                 r   = false;
        
        // svfsのサービスが設置されているディレクトリの取得
        fSvfDir = Utils.toSafeString(new GetSvfsDirectory().mainProc(fXmlFile));
        // 取得結果を元にパスを補完する（「\」が付いていない場合）
        if (!fSvfDir.equals("")) {
            if (!fSvfDir.endsWith(File.separator)) {
                fSvfDir += File.separator;
            }
            String  lib = fSvfDir + "lib" + File.separator;
            String  prp = lib + PROPERTIES_NAME;
            EncodedVector ev = Utils.fileToEncodedVector(prp);
            // instanceof is also false for null, so an unread file leaves r false and nothing is
            // touched.
            if (ev instanceof EncodedVector) {
                r = true;
                boolean     dirty   = false;
                boolean     def     = false;
                EncodedProperties   ep      = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(ev);
                // The default is read before any edit, so the comparison below uses the value as
                // it was in the file; a missing key gives "".
                String      cp      = ep.getProperty("defaultprinter", "");
                for (int i = 0, n = fPRNs.size(); i < n; ++i) {
                    String  s   = fPRNs.elementAt(i).toString();
                    s = Utils.toSafeString(s);
                    if (!s.equals("")) {
                        // 以下のような行を抽出して削除
                        //     TOZ8NP=TOZ8NP.zh_CN.properties
                        {
                            // fn is built before the scan because s is reused for each line below.
                            // For example, entry zh_CN gives ".zh_CN.properties", which matches
                            // the line TOZ8NP=TOZ8NP.zh_CN.properties.
                            String  fn  = "." + s + ".properties";
                            // Walks backwards so removeElementAt does not shift lines that are
                            // still to be visited.
                            for (int x = ev.size(), j = x - 1; j >= 0; --j) {
                                String  t   = "";
                                s = ev.elementAt(j).toString();
                                // Splits on the first '='. A line without '=' keeps t empty and is
                                // tested as a whole, and it then counts as the default when
                                // defaultprinter is empty or missing.
                                int p = s.indexOf("=");
                                if (p >= 0) {
                                    t = s.substring(0, p);
                                    s = s.substring(p + 1);
                                }
                                if (s.endsWith(fn)) {
                                    ev.removeElementAt(j);
                                    dirty = true;
                                    // フラグに従い、メッセージファイルも削除
                                    if (fRemove) {
                                        // Deletes the file named by the line's value inside lib,
                                        // e.g. lib + TOZ8NP.zh_CN.properties.
                                        Utils.removeFile(lib + s);
                                    }
                                    // もし、対象のプリンタがデフォルトプリンタだった場合は...
                                    if (t.equalsIgnoreCase(cp)) {
                                        def = true;
                                    }
                                }
                            }
                        }
                    }
                }
                if (dirty) {
                    // デフォルトプリンタ情報の更新
                    if (def) {
                        // The return value is not used, so the save writes ev as it stands after
                        // this call.
                        resetDefaultPrinter(ev);
                    }
                    // セーブ
                    r = Utils.encodedVectorToFile(ev, prp);
                }
                
                // メッセージファイルの削除
                if (fRemove) {
                    // This sweep runs whenever fRemove is set, even if no line matched. Each file
                    // in lib whose name ends with .<entry>.properties is deleted, except
                    // vfreport.<entry>.properties, so entry zh_CN removes TOZ8NP.zh_CN.properties
                    // but keeps vfreport.zh_CN.properties.
                    File    f   = new File(lib);
                    if (f.isDirectory()) {
                        String[]    files   = f.list();
                        for (int i = 0, n = files.length; i < n; ++i) {
                            String  file    = lib + File.separator + files[i];
                            for (int j = 0, x = fPRNs.size(); j < x; ++j) {
                                String  s   = fPRNs.elementAt(j).toString();
                                s = Utils.toSafeString(s);
                                if (!s.equals("")) {
                                    String  fn  = "." + s + ".properties";
                                    // vfreport.*.properties は残す
                                    if (file.endsWith("vfreport"+fn)) {
                                        ;
                                    }
                                    // プリンタファイル以外だけを...
                                    else if (file.endsWith(fn)) {
                                        Utils.removeFile(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return r;
    }
    
    /**
     * Scans lowercased lines and skips blank lines, lines starting with # or ;, and the
     * defaultprinter= and encoding= lines. The key of the first other line with '=' becomes the
     * new defaultprinter in lower case, so TOZ8NP=... gives toz8np. If there is no such line, the
     * value is "".
     */
    protected EncodedVector resetDefaultPrinter(EncodedVector ev) {
        EncodedVector   r   = ev;
        String  prn = "";
        for (int i = 0, n = r.size(); i < n; ++i) {
            String  s = r.elementAt(i).toString().toLowerCase();
            if (   !s.equals("")
                && !s.startsWith("#")
                && !s.startsWith(";")
                && !s.startsWith("defaultprinter=")
                && !s.startsWith("encoding=")
            ) {
                int p = s.indexOf("=");
                if (p >= 0) {
                    prn = s.substring(0, p);
                    break;
                }
            }
        }
        return Utils.updateEncodedVectorKeyValue(r, "defaultprinter", prn);
    }

    /**
     * Writes "true\n" or "false\n" to the file fResultName unless that name is "console" in any
     * case. If writing fails, as with the empty name left when main got fewer than three
     * arguments, it prints to standard output instead.
     */
    protected void outputResult(boolean r) {
        boolean     c   = true;   
        String  str = r + "\n";
        if (!fResultName.equalsIgnoreCase("console")) {
            // 結果処理
            try {
                FileWriter  fw  = new FileWriter(fResultName);
                fw.write(str);
                fw.close();
                c = false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (c) {
            System.out.println(str);
        }
    }


}
