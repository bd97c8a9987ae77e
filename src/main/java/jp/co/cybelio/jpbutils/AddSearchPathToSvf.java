/*
 * Adds a directory to the semicolon-separated SearchPath.Path entry in lib/vfreport.properties
 * under the directory that GetSvfsDirectory returns for an XML file, and reports "true" or
 * "false". main takes the result destination, the XML file and the directory, and waits for input
 * through ProductManager before exiting with 0 or 255. The properties file is read as a vector of
 * lines so the one changed line can be replaced in place and the rest written back as read.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class AddSearchPathToSvf {
    protected boolean fIsWindows   = false;
    protected MainFrame fMainFrame = null;
    protected String  fSep         = null;
    protected String fResultName   = "";
    protected String fXmlFile      = "";
    protected String fPath         = "";
    protected EncodedVector fVector   = null;

    public AddSearchPathToSvf(){
        String osname = System.getProperty("os.name", "").toLowerCase();
        if(osname.startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    public static void main(String[] args) {
        boolean r = false;
        AddSearchPathToSvf ap = new AddSearchPathToSvf();
        if(args.length >= 3) {
            ap.fResultName = args[0];
            ap.fXmlFile    = args[1];
            ap.fPath       = args[2];

            r = ap.mainProc();
        }
        ap.outputResult(r);
        ProductManager.waitForInput();
        System.exit((r)? 0: 255);
    }

    public boolean mainProc(String xml, String path) {
        fXmlFile = xml;
        fPath    = path;

        return mainProc();
    }

    protected boolean mainProc() {
        boolean r = false;

        // One trailing separator is removed so that "/opt/x/" and "/opt/x" compare equal with
        // entries already in the list.
        if(fPath.endsWith(File.separator)) {
            int n = fPath.lastIndexOf(File.separator);
            fPath = fPath.substring(0, n);
        }

        // The install directory is looked up only when GetSvfCount reports a positive count for
        // the same XML file.
        int n = new GetSvfCount().mainProc(fXmlFile);
        if(n > 0) {
            String file = new GetSvfsDirectory().mainProc(fXmlFile);
            if(file instanceof String) {
                if(!file.endsWith(File.separator)) {
                    file = file + File.separator;
                }
                file = file + "lib" + File.separator + "vfreport.properties";

                fVector = Utils.fileToEncodedVector(file);
                if(fVector instanceof EncodedVector) {
                    boolean ow  = false;
                    String s, val;
                    n = fVector.size();
                    for(int i = 0; i < n; i++) {
                        s = (String)fVector.elementAt(i);
                        // Only the first SearchPath.Path line is examined; when there is none,
                        // nothing is added and the result is still true.
                        if(s.startsWith("SearchPath.Path=")) {
                            int p = s.indexOf("=");
                            Vector v = Utils.stringToVector(s.substring(p+1), ";");
                            boolean f = true;
                            int m = v.size();
                            for(int j = 0; j < m; j++) {
                                val = (String)v.elementAt(j);
                                // Entries are compared by exact, case-sensitive string equality,
                                // so a path already listed is not added twice.
                                if(val.equals(fPath)) {
                                    f = false;
                                    break;
                                }
                            }
                            // The list is rejoined with ";" and the new path last, e.g.
                            // "SearchPath.Path=/a;/b" plus "/c" becomes
                            // "SearchPath.Path=/a;/b;/c".
                            if(f) {
                                v.addElement(fPath);
                                ow = true;
                                val = "";
                                m = v.size();
                                for(int j = 0; j < m; j++) {
                                    if(!val.equals("")) {
                                        val = val + ";";
                                    }
                                    val = val + v.elementAt(j);
                                }
                                val = "SearchPath.Path=" + val;
                                fVector.setElementAt(val, i);
                            }
                            break;
                        }
                    }

                    r = true;
                    if(ow) {
                        // A failed write makes the result false.
                        r = Utils.encodedVectorToFile(fVector, file);
                    }
                }
            }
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
        // Standard output is used for "console" in any case, or when writing the result file
        // throws.
        if(c) {
            System.out.println(r+"");
        }
    }
}
