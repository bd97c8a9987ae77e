/*
 * Appends to one properties file every key it lacks from another, then reports the outcome as
 * "true" or "false" and exits with 0 or 255. mainProc(String,String) loads the source entries,
 * mainProc(String,Properties) stores the target path and source, and mainProc() reads the target
 * twice: as a vector of lines that is later written back, and as parsed properties used only to
 * test which keys already exist. New entries are added as "key=value" lines at the end, and the
 * file is rewritten only when at least one was added.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;

public class AddPropertiesToProperties {
    protected boolean fIsWindows   = false;
    protected MainFrame fMainFrame = null;
    protected String  fSep         = null;
    protected String fResultName   = "";
    protected String fOldProp      = "";
    protected String fNewProp      = "";
    protected Properties fOldPropObj  = null;
    protected Properties fNewPropObj  = null;
    protected EncodedVector fOldPropVector  = null;
    protected boolean fDirty = false;

    public AddPropertiesToProperties(){
        String osname = System.getProperty("os.name", "").toLowerCase();
        if(osname.startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    public static void main(String[] args) {
        boolean r = false;
        AddPropertiesToProperties ap = new AddPropertiesToProperties();
        // With fewer than three arguments nothing is changed and "false" is still reported; the
        // arguments are the result destination, the target file and the source file.
        if(args.length >= 3) {
            ap.fResultName = args[0];
            r = ap.mainProc(args[1], args[2]);
        }
        ap.outputResult(r);
        System.exit((r)? 0: 255);
    }

    protected boolean mainProc(String oldprop, String newprop) {
        boolean r = false;

        EncodedProperties p = Utils.fileToEncodedProperties(newprop);
        if(p instanceof java.util.Properties) {
            r = mainProc(oldprop, p);
        }

        return r;
    }

    public boolean mainProc(String propfile, Properties propobj) {
        fOldProp    = propfile;
        fNewPropObj = propobj;
        return mainProc();
    }

    protected boolean mainProc() {
        boolean r = false;

        fOldPropVector = Utils.fileToEncodedVector(fOldProp);
        if(fOldPropVector instanceof EncodedVector) {
            fOldPropObj = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(fOldPropVector);
            if(fOldPropObj instanceof EncodedProperties) {
                r = true;

                Enumeration enumeration = fNewPropObj.keys();
                while(enumeration.hasMoreElements()) {
                    String key = (String)enumeration.nextElement();
                    String val = fNewPropObj.getProperty(key, "");
                    String old = fOldPropObj.getProperty(key);
                    // Existing keys are never overwritten: with target a=1 and source a=2, b=3,
                    // only "b=3" is appended.
                    if(!( old instanceof String)) {
                        fOldPropVector.addElement(key + "=" + val);
                        fDirty      = true;
                    }
                }

                // Without additions the file is left untouched and the result stays true.
                if(fDirty) {
                    r = Utils.encodedVectorToFile(fOldPropVector, fOldProp);
                }
            }
        }

        return r;
    }

    protected void outputResult(boolean r) {
        boolean c = true;
        String s = r + "\n";

        // The result goes to standard output when the name is "console" in any case, or when
        // writing the result file throws.
        if(!fResultName.equalsIgnoreCase("console")) {
            try {
                FileWriter fw = new FileWriter(fResultName);
                fw.write(s);
                fw.close();
                c = false;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(c) {
            System.out.println(s);
        }
    }
}
