/*
 * Removes entries from vfreport.printers.properties in the lib folder of the directory that
 * GetSvfsDirectory derives from an XML file, and can also delete the matching files there. main or
 * one of the three mainProc overloads fills fXmlFile, fPDLs and fRemove, and the protected
 * mainProc reads those fields. It removes lines from an EncodedVector copy of the file, picks a
 * new defaultprinter when a removed line carried the current one, and writes the file back only
 * when a line was removed. When deletion is enabled, it also sweeps the folder. outputResult
 * reports the outcome.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class RemoveUserPdlsFromSvf {
    public  static  String      PDL_SEPARATOR      = ",";
    public  static  String      PROPERTIES_NAME    = "vfreport.printers.properties";
    protected       boolean     fIsWindows         = false;
    protected       MainFrame   fMainFrame         = null;
    protected       String      fSep               = null;
    protected       boolean     fRemove            = false;
    protected       String      fSvfDir            = "";
    protected       String      fResultName        = "";
    protected       String      fXmlFile           = "";
    protected       Vector      fPDLs              = null;
                    
    public RemoveUserPdlsFromSvf() {
        if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    /**
     * The arguments are the result target, the XML path, a comma-separated list and an optional
     * fourth value; deletion is on only when that value equals "yes" in any case. With fewer than
     * three arguments, false is reported. The exit code is 0 on true and 255 on false.
     */
    public static void main(String[] args) {
        boolean             r   = false;

        RemoveUserPdlsFromSvf ap = new RemoveUserPdlsFromSvf();
        if (args.length >= 3) {
            boolean     b   = false;
            if (args.length >= 4) {
                if (args[3].equalsIgnoreCase("yes")) {
                    b = true;
                }
            }
            ap.fResultName = args[0];
            r = ap.mainProc(args[1], args[2], b);
            // Runs the pass a second time on the fields already set, and r keeps that second
            // result.
            r = ap.mainProc();
        }
        ap.outputResult(r);
        System.exit(r ? 0 : 255);
    }

    /**
     * Splits pdls on PDL_SEPARATOR, so "A,B" yields the entries A and B.
     */
    public boolean mainProc(String xml, String pdls, boolean remove) {
        fXmlFile = xml;
        fRemove  = remove;
        fPDLs    = Utils.stringToVector(pdls, PDL_SEPARATOR);
        return mainProc();
    }

    public boolean mainProc(String xml, String[] pdls, boolean remove) {
        fXmlFile = xml;
        fRemove  = remove;
        fPDLs    = new Vector();
        for(int i = 0, n = pdls.length; i < n; ++i) {
            fPDLs.addElement(pdls[i]);
        }
        return mainProc();
    }

    public boolean mainProc(String xml, Vector pdls, boolean remove) {
        fXmlFile = xml;
        fRemove  = remove;
        fPDLs    = pdls;
        return mainProc();
    }
    
    /**
     * Returns false without a directory or a readable file; once the file is read, the result is
     * true unless the save fails.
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
            if (ev instanceof EncodedVector) {
                r = true;
                boolean     dirty   = false;
                boolean     def     = false;
                EncodedProperties   ep      = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(ev);
                // The current default is captured before any line is removed; without the key, it
                // is "".
                String      cp      = ep.getProperty("defaultprinter", "");
                for (int i = 0, n = fPDLs.size(); i < n; ++i) {
                    String  s   = fPDLs.elementAt(i).toString();
                    s = Utils.toSafeString(s);
                    if (!s.equals("")) {
                        // 以下のような行を抽出して削除
                        //     TOZ8NP=TOZ8NP.zh_CN.properties
                        {
                            // fn must be built before the scan, since s is overwritten by each
                            // line. For example, entry zh_CN gives ".zh_CN.properties", which
                            // matches TOZ8NP=TOZ8NP.zh_CN.properties by value suffix.
                            String  fn  = "." + s + ".properties";
                            // The reverse walk keeps removeElementAt from shifting unvisited
                            // lines.
                            for (int x = ev.size(), j = x - 1; j >= 0; --j) {
                                String  t   = "";
                                s = ev.elementAt(j).toString();
                                // t is the key before the first '='. A line without '=' leaves t
                                // empty, so its removal marks the default as gone when
                                // defaultprinter is empty or absent.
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
                                        // Deletes the file named by the removed line's value
                                        // inside lib.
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
                        // The returned vector is not used, so the save below writes ev as it
                        // stands after this call.
                        resetDefaultPrinter(ev);
                    }
                    // セーブ
                    r = Utils.encodedVectorToFile(ev, prp);
                }
                
                // メッセージファイルの削除
                if (fRemove) {
                    // Runs whenever fRemove is set, even if no line matched. For entry zh_CN, each
                    // file in lib ending in .zh_CN.properties is deleted, but
                    // vfreport.zh_CN.properties is kept.
                    File    f   = new File(lib);
                    if (f.isDirectory()) {
                        String[]    files   = f.list();
                        for (int i = 0, n = files.length; i < n; ++i) {
                            String  file    = lib + File.separator + files[i];
                            for (int j = 0, x = fPDLs.size(); j < x; ++j) {
                                String  s   = fPDLs.elementAt(j).toString();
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
    
    // 先頭のプリンタ定義をデフォルトプリンタとして設定する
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
     * Writes "true\n" or "false\n" to fResultName unless it is "console" in any case. If the write
     * fails, as with an empty name, it prints to standard output instead.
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
