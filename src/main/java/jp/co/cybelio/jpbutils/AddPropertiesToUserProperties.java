/*
 * For each name in a comma-separated list, copies missing keys from a base file named prefix +
 * name + ".properties" into every other file in a directory that starts with the prefix and ends
 * with "." + name + ".properties". main takes the result destination, the prefix (stored in the
 * static SVF_PREFIX, so it affects every instance), the directory and the list. mainProc() selects
 * files with SuffixFilenameFilter and hands each to EditProperties together with the loaded base;
 * the outcome is reported as "true" or "false" with exit code 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.Enumeration;

public class AddPropertiesToUserProperties {
    protected static final String SVF_SUFFIX = ".properties";
    protected static  String SVF_PREFIX = "svf.cs.";
    protected boolean fIsWindows   = false;
    protected MainFrame fMainFrame = null;
    protected String  fSep         = null;
    protected String  fResultName  = "";
    protected String  fPropDir     = "";
    protected String  fPdls        = "";
    String[] fSuffixes;
    protected boolean fDirty = false;

    public AddPropertiesToUserProperties(){
        String osname = System.getProperty("os.name", "").toLowerCase();
        if(osname.startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        fSep = File.pathSeparator;
    }

    public static void main(String[] args) {
        boolean r = false;
        AddPropertiesToUserProperties ap = new AddPropertiesToUserProperties();
        if(args.length == 4) {
            ap.fResultName = args[0];
            SVF_PREFIX = args[1];
            r = ap.mainProc(args[2], args[3]);
        }
        ap.outputResult(r);
        System.exit((r)? 0: 255);
    }

    public boolean mainProc(String propDir, String pdls) {
        fPropDir = propDir;
        fPdls    = pdls;
        return mainProc();
    }

    protected boolean mainProc() {
        boolean r = true;

        CsvResolver reso = new CsvResolver();

        String sep = File.separator;

        try{
            String[] pdls = reso.csvLineToStringArray(fPdls);
            for(int i = 0; i < pdls.length; i++) {
                String[] wildSepStr = {SVF_PREFIX, "." + pdls[i] + ".properties"};
                File pDir = new File(fPropDir);
                FilenameFilter filter = new SuffixFilenameFilter(wildSepStr);
                String[] list = pDir.list(filter);

                // A name with no matching file, or whose base file is missing or empty, is
                // skipped; the boolean from EditProperties is not used, so only an exception turns
                // the result false.
                if((list != null) && (list.length > 0)) {
                        EncodedProperties p = Utils.fileToEncodedProperties(fPropDir+sep+SVF_PREFIX+pdls[i]+".properties");
                        if((p != null) && (p.size() > 0)) {
                            for(int j = 0; j < list.length; j++) {
                                EditProperties(p, fPropDir+sep+list[j]);
                            }
                        }
                }
            }
        }
        catch(Exception e) {
            r = false;
            e.printStackTrace();
        }
        return r;
    }

    protected boolean EditProperties(EncodedProperties src, String tgtFName) {
        boolean r = false;
        EncodedProperties oldProp = null;
        EncodedVector     oldPropVec = null;

        oldPropVec = Utils.fileToEncodedVector(tgtFName);
        // A missing or empty target is not edited and yields false.
        if ((oldPropVec == null) || (oldPropVec.size() <= 0)) return false ;

        oldProp = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(oldPropVec);
        if ((oldProp == null) || (oldProp.size() <= 0)) return false ;

        r = true;
        Enumeration enumeration = src.keys();
        while(enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            String val = src.getProperty(key, "");
            String old = oldProp.getProperty(key);
            // Only keys absent from the target are appended as "key=value" lines; existing values
            // stay as they are.
            if(old == null) {
                oldPropVec.addElement(key + "=" +  val);
                fDirty      = true;
            }
        }

        // fDirty is an instance field that is never reset, so once one file has gained a key, each
        // later target is written back too.
        if(fDirty) {
            r = Utils.encodedVectorToFile(oldPropVec, tgtFName);
        }

        return r;
    }


    protected void outputResult(boolean r) {
        boolean c = true;
        String s = r + "\n";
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

    /**
     * Matches a name against fSuffixes in order: the first piece must start the name, each later
     * piece must first occur no earlier than the summed length of the earlier pieces, and the last
     * piece must end the name. With prefix "svf.cs." and piece ".PDF.properties",
     * "svf.cs.user1.PDF.properties" passes (piece at 12, not before 7, ending at 27 = length),
     * while the base "svf.cs.PDF.properties" fails because the piece first occurs at 6 < 7. The
     * constructors store the pieces in the outer instance's fSuffixes, so the latest filter built
     * sets them.
     */
    protected class SuffixFilenameFilter implements FilenameFilter {
        public SuffixFilenameFilter(String suffix) {
            fSuffixes = new String[1];
            fSuffixes[0] = suffix;
        }

        public SuffixFilenameFilter(String[] suffixes) {
            fSuffixes = new String[suffixes.length];
            System.arraycopy(suffixes, 0, fSuffixes, 0, suffixes.length);
        }

        public boolean accept(File dir, String name) {
            boolean flag = true;
            int cnt = 0;
            for (int i = 0; i < fSuffixes.length; ++i) {

            // the defaults and printers files are never matched

                if(name.equalsIgnoreCase(SVF_PREFIX+"defaults"+SVF_SUFFIX)){
                    flag = false;
                    break;
                }

                if(name.equalsIgnoreCase(SVF_PREFIX+"printers"+SVF_SUFFIX)){
                    flag = false;
                    break;
                }

                // Null or empty pieces impose no condition on the name.
                if ((fSuffixes[i] == null) || (fSuffixes[i].length() <= 0))
                    continue;
                if (i != 0) {
                    cnt += fSuffixes[i-1].length();
                } else if (!name.startsWith(fSuffixes[i])) {
                    flag = false;
                    break;
                }
                if (name.indexOf(fSuffixes[i]) == -1) {
                    flag = false;
                    break;
                }
                if (name.indexOf(fSuffixes[i]) < cnt) {
                    flag = false;
                    break;
                }
                if ((i == (fSuffixes.length - 1)) &&
                    (name.indexOf(fSuffixes[i]) + fSuffixes[i].length() < name.length())) {
                    flag = false;
                    break;
                }
            }
            return flag;
        }
    }
}
