/*
 * Removes lines from vfreport.defaults.properties in the lib folder of the directory that
 * GetSvfsDirectory derives from an XML file, and can delete the related files. Each list entry X
 * targets lines whose value is vfreport.X.properties. main or one of the three public mainProc
 * overloads stores the XML path, the list and the delete flag in fields. The protected mainProc
 * then edits the file as an EncodedVector and saves it only if a line was removed, and
 * outputResult reports true or false.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class RemoveSystemPdlsFromSvf {
    public  static  String      PDL_SEPARATOR      = ",";
    public  static  String      PROPERTIES_NAME    = "vfreport.defaults.properties";
    protected       boolean     fIsWindows         = false;
    protected       MainFrame   fMainFrame         = null;
    protected       String      fSep               = null;
    protected       boolean     fRemove            = false;
    protected       String      fSvfDir            = "";
    protected       String      fResultName        = "";
    protected       String      fXmlFile           = "";
    protected       Vector      fPDLs              = null;
                    
    public RemoveSystemPdlsFromSvf() {
        if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    /**
     * The arguments are the result target, the XML path, a comma-separated list and an optional
     * "yes" in any case that enables deletion. With fewer than three arguments, false is reported
     * and the exit code is 255.
     */
    public static void main(String[] args) {
        boolean             r   = false;

        RemoveSystemPdlsFromSvf ap = new RemoveSystemPdlsFromSvf();
        if (args.length >= 3) {
            boolean     b   = false;
            if (args.length >= 4) {
                if (args[3].equalsIgnoreCase("yes")) {
                    b = true;
                }
            }
            ap.fResultName = args[0];
            r = ap.mainProc(args[1], args[2], b);
            // Runs the pass again on the fields the previous call set, so r holds the second
            // result.
            r = ap.mainProc();
        }
        ap.outputResult(r);
        System.exit(r ? 0 : 255);
    }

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
     * Returns false when no directory is found or the file cannot be read; otherwise it returns
     * true unless saving fails. Entries that are empty after toSafeString are skipped.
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
            String  lib = fSvfDir + File.separator + "lib" + File.separator;
            String  prp = lib + PROPERTIES_NAME;
            EncodedVector ev = Utils.fileToEncodedVector(prp);
            if (ev instanceof EncodedVector) {
                r = true;
                boolean     dirty   = false;
                for (int i = 0, n = fPDLs.size(); i < n; ++i) {
                    String  s   = fPDLs.elementAt(i).toString();
                    s = Utils.toSafeString(s);
                    if (!s.equals("")) {
                        // 値が vfreport.<PDL>.properties の行を削除
                        {
                            // fn is fixed before the scan because s is reused for each line. The
                            // whole value is compared ignoring case, so entry ABC removes
                            // X=vfreport.abc.properties. A line without '=' is compared in full.
                            // The scan runs backwards so that removals do not skip lines.
                            String  fn  = "vfreport." + s + ".properties";
                            for (int x = ev.size(), j = x - 1; j >= 0; --j) {
                                s = ev.elementAt(j).toString();
                                int p = s.indexOf("=");
                                if (p >= 0) {
                                    s = s.substring(p+1);
                                }
                                if (s.equalsIgnoreCase(fn)) {
                                    ev.removeElementAt(j);
                                    dirty = true;
                                }
                            }
                            // フラグに従い、メッセージファイルも削除
                            if (fRemove) {
                                // For each non-empty entry, the file lib + fn is deleted when
                                // fRemove is set, whether or not a line matched.
                                Utils.removeFile(lib + fn);
                            }
                        }
                    }
                }
                if (dirty) {
                    r = Utils.encodedVectorToFile(ev, prp);
                }
            }
        }
        return r;
    }
    
    /**
     * Writes "true\n" or "false\n" to fResultName unless it is "console" in any case, and falls
     * back to standard output if the file cannot be written.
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
