/*
 * Removes one directory from the semicolon-separated SearchPath.Path value in
 * lib/vfreport.properties, under the directory that GetSvfsDirectory derives from an XML file.
 * main or mainProc(xml, path) sets fXmlFile and fPath, and the protected mainProc does the work
 * only when GetSvfCount reports at least one entry for that XML file. The edited lines are kept in
 * fVector and written back only when a path was removed. outputResult then reports the boolean
 * result in a file or on standard output.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class RemoveSearchPathFromSvf {
    protected       boolean             fIsWindows  = false;
    protected       MainFrame           fMainFrame  = null;
    protected       String              fSep        = null;
    protected       String              fResultName = "";
    protected       String              fXmlFile    = "";
    protected       String              fPath       = "";
    protected       EncodedVector       fVector     = null;
                    
    public RemoveSearchPathFromSvf() {
        if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    /**
     * The arguments are the result target, the XML path and the directory; with fewer than three,
     * false is reported. ProductManager.waitForInput is called after reporting and before the
     * exit, which is 0 on true and 255 on false.
     */
    public static void main(String[] args) {
        boolean r = false;

        RemoveSearchPathFromSvf ap = new RemoveSearchPathFromSvf();
        if (args.length >= 3) {
            ap.fResultName = args[0];
            ap.fXmlFile  = args[1];
            ap.fPath     = args[2];
            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit(r ? 0 : 255);
    }
    
    public boolean mainProc(String xml, String path) {
        fXmlFile = xml;
        fPath    = path;
        return mainProc();
    }
    
    protected boolean mainProc() {
        boolean                 r   = false;
        
        // Drops one trailing separator so the path compares equal to entries written without it;
        // on Windows, C:\fonts\ becomes C:\fonts. Only the last separator is removed.
        if (fPath.endsWith(File.separator)) {
            int n = fPath.lastIndexOf(File.separator);
            fPath = fPath.substring(0, n);
        }
        // 以下のような行を抽出して削除
        //     SearchPath.Path=...
        // 操作対象SVFが一個以上ないと無条件に終了します。
        int n = new GetSvfCount().mainProc(fXmlFile);
        if (n > 0) {
            // svfsのサービスが設置されているディレクトリの取得
            String  ev = new GetSvfsDirectory().mainProc(fXmlFile);
            // instanceof is false for null, so a missing directory leaves r false.
            if (ev instanceof String) {
                {
                    String  file    = ev;
                    if (!file.endsWith(File.separator)) {
                        file += File.separator;
                    }
                    file += "lib" + File.separator + "vfreport.properties";
                    fVector = Utils.fileToEncodedVector(file);
                    if (fVector instanceof EncodedVector) {
                        boolean     ow  = false;
                        for (int i = 0, n1 = fVector.size(); i < n1; ++i) {
                            String  s   = (String)fVector.elementAt(i);
                            // Only the first line that starts exactly with SearchPath.Path= is
                            // handled. The break below ends the scan after that line, whether or
                            // not it changed.
                            if (s.startsWith("SearchPath.Path=")) {
                                int         p = s.indexOf("=");
                                Vector      v = Utils.stringToVector(s.substring(p+1), ";");
                                // 削除対象のディレクトリを探して削除
                                boolean     f = false;
                                // Matching is exact and case-sensitive, and every equal entry is
                                // removed. Walking backwards keeps the removals from skipping
                                // entries.
                                for (int j = v.size() - 1; j >= 0; --j) {
                                    String s2 = (String)v.elementAt(j);
                                    if (s2.equals(fPath)) {
                                        v.removeElementAt(j);
                                        f = true;
                                    }
                                }
                                // 削除ができていれば、内容を修正して一時保存
                                if (f) {
                                    // 保存フラグだけを更新
                                    ow = true;
                                    String  val = "";
                                    // Rejoins the remaining entries with ';'. Removing b from
                                    // a;b;c gives SearchPath.Path=a;c, and removing the only entry
                                    // gives SearchPath.Path= with an empty value.
                                    for (int j = 0, n2 = v.size(); j < n2; ++j) {
                                        if (!val.equals("")) {
                                            val += ";";
                                        }
                                        val += v.elementAt(j);
                                    }
                                    val = "SearchPath.Path=" + val;
                                    fVector.setElementAt(val, i);
                                }
                                break;
                            }
                        }
                        // Once the file is read, the result is true whether or not the path was
                        // found, unless saving the change fails.
                        r = true;
                        // 変更がされているなら、変更をファイルに保存
                        if (ow) {
                            r = Utils.encodedVectorToFile(fVector, file);
                        }
                    }
                }
            }
        }
        return r;
    }
    
    /**
     * Writes true or false to the file fResultName unless it is "console" in any case. If the file
     * cannot be written, for example because the name is empty, it prints to standard output.
     */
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
