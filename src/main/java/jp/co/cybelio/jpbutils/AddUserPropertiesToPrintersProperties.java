/*
 * Registers user printer properties files in the directory's prefix + "printers.properties" file.
 * mainProc() crosses a comma-separated list of PDL names with a list of languages, collects every
 * file that SuffixFilenameFilter accepts for each pair, and passes the whole list to
 * AddPrinterProperties. That method appends a "key=filename" line for each key not yet present and
 * fills a blank defaultprinter value with the first file's key. main needs exactly five arguments:
 * result destination, prefix, directory, PDL list and language list; the outcome is reported as
 * "true" or "false" with exit code 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.Vector;

public class AddUserPropertiesToPrintersProperties {
    protected static final String SVF_SUFFIX = ".properties";
    protected static  String SVF_PREFIX = "svf.cs.";
    protected static final String SVF_PREFIX_VF = "vfreport.";
    protected boolean fIsWindows   = false;
    protected MainFrame fMainFrame = null;
    protected String  fSep         = null;
    protected String  fResultName  = "";
    protected String  fPropDir     = "";
    protected String  fPdls        = "";
    protected String  fLangs       = "";
    String[] fSuffixes;
    protected boolean fDirty = false;

    public AddUserPropertiesToPrintersProperties(){
        String osname = System.getProperty("os.name", "").toLowerCase();
        if(osname.startsWith("windows")) {
            fIsWindows = true;
            fMainFrame = new MainFrame();
        }
        // fSep holds the file separator, not the path separator, because it joins the directory
        // and the printers file name.
        fSep = File.separator;
    }

    public static void main(String[] args) {
        boolean r = false;
        AddUserPropertiesToPrintersProperties ap = new AddUserPropertiesToPrintersProperties();
        if(args.length == 5) {
            ap.fResultName = args[0];
            r = ap.mainProc(args[1], args[2], args[3], args[4]);
        }
        ap.outputResult(r);
        System.exit((r)? 0: 255);
    }

    public boolean mainProc(String propDir, String pdls, String langs) {
        fPropDir = propDir;
        fPdls    = pdls;
        fLangs   = langs;
        return mainProc();
    }

    public boolean mainProc(String prefix, String propDir, String pdls, String langs) {
        // The prefix goes into the static SVF_PREFIX, so it also applies to every other instance
        // and to later calls of the three-argument mainProc.
        SVF_PREFIX = prefix;
        fPropDir   = propDir;
        fPdls      = pdls;
        fLangs     = langs;
        return mainProc();
    }

    protected boolean mainProc() {
        boolean r = true;

        CsvResolver reso = new CsvResolver();

        Vector v = new Vector();

        try{

            // One trailing comma is removed from each list before splitting, e.g. "PDF,PS,"
            // becomes "PDF,PS".
            if(fPdls.endsWith(",")) fPdls = fPdls.substring(0,fPdls.length()-1);
            if(fLangs.endsWith(",")) fLangs = fLangs.substring(0,fLangs.length()-1);

            String[] pdls = reso.csvLineToStringArray(fPdls);
            String[] langs = reso.csvLineToStringArray(fLangs);

            for(int i = 0; i < pdls.length; i++) {
                for(int j = 0; j < langs.length; j++) {
                    String myLang = "";

                    // The language selects the file name ending: with prefix "svf.cs." and PDL
                    // "PDF", "ja" gives ".PDF.properties.ja", while "en" or an empty language
                    // gives ".PDF.properties"; with prefix exactly "vfreport." (case-sensitive),
                    // "en" gives ".PDF.properties.en".
                    if(!Utils.isEmptyString(langs[j])){
                        if (!langs[j].equalsIgnoreCase("en")) {
                            // Japanese or other.
                            myLang = "." + langs[j];
                        }else{
                            // English gets a language suffix only with the vfreport. prefix
                            if (langs[j].equalsIgnoreCase("en") &&
                                0 == SVF_PREFIX_VF.compareTo(SVF_PREFIX)) {
                                    myLang = "." + langs[j];
                            }
                        }
                    }

                    String[] wildSepStr = {SVF_PREFIX, "." + pdls[i] + ".properties" + myLang};
                    File pDir = new File(fPropDir);
                    FilenameFilter filter = new SuffixFilenameFilter(wildSepStr);
                    String[] list = pDir.list(filter);

                    // A file matched by more than one PDL and language pair is added once per
                    // pair.
                    if((list != null) && (list.length > 0)) {
                        for(int k = 0; k < list.length; k++) {
                            v.add(list[k]);
                        }
                    }

                }
            }

            // The return value of AddPrinterProperties is not used, so only an exception turns the
            // result false; with no matched file the printers file is not touched.
            if(v.size() > 0) {
                AddPrinterProperties(v);
            }
        }
        catch(Exception e) {
            r = false;
            e.printStackTrace();
        }
        return r;
    }

    protected boolean AddPrinterProperties(Vector tgtList) {
        boolean r = true;

            // The printers file is read as a vector of lines that is written back, and parsed once
            // into properties that serve only as the record of keys present before this run; keys
            // appended here are not added to it.
            String pName = fPropDir+fSep+SVF_PREFIX+"printers"+SVF_SUFFIX;
            EncodedVector pProp;
            EncodedProperties prop;
        try{
            pProp = Utils.fileToEncodedVector(pName);
            // A missing or empty printers file leaves everything unchanged while the result stays
            // true.
            if(pProp != null && pProp.size() > 0) {
                prop = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(pProp);
                if((prop != null) && (prop.size() > 0)) {
                    for(int i = 0; i < tgtList.size(); i++) {
                        String fn = (tgtList.elementAt(i)).toString();
                        String key = getPdlKeyName(fn);
                        // The defaultprinter fill is done only while handling the first file, so
                        // the first collected file's key becomes the default; a value of only
                        // spaces is kept and the key is appended after it.
                        if(i == 0) {
                            for(int j = 0; j < pProp.size(); j++) {
                                Object o = pProp.elementAt(j);
                                if(o instanceof String) {
                                    String s = o.toString();
                                    if(s.startsWith("defaultprinter=")) {
                                        int p = s.indexOf("=");
                                        String dp = s.substring(p+1).trim();
                                        if(Utils.isEmptyString(dp)) {
                                            s += key;
                                            pProp.setElementAt(s, j);
                                            fDirty = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Example: "svf.cs.user1.PDF.properties" becomes the line
                        // "user1=svf.cs.user1.PDF.properties" unless user1 is already a key.
                        if(!prop.containsKey(key)) {
                            pProp.add(key + "=" + fn);
                            fDirty = true;
                        }
                    }

                    if(fDirty) {
                        r = Utils.encodedVectorToFile(pProp, pName);
                    }
                }
            }
        } catch(Exception e) {
            r = false;
            e.printStackTrace();
        }

        return(r);
    }

    /**
     * Returns the text between the prefix and the next "."; a name that does not start with the
     * prefix or has nothing before that dot is returned whole, e.g. "svf.cs.user1.PDF.properties"
     * gives "user1".
     */
    private String getPdlKeyName(String fileName) {
        String ret = fileName;
        String fn = fileName;

        int ps = fn.indexOf(SVF_PREFIX);
        if(ps == 0) {
            ps = SVF_PREFIX.length();
            int pe = fn.indexOf(".", ps);
            if(pe > ps) {
                ret = fn.substring(ps, pe);
            }
        }
        return ret;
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
     * Matches pieces in order: the first piece must start the name, later pieces may not first
     * occur before the summed length of earlier ones, and the last must end the name, so
     * "svf.cs.user1.PDF.properties.ja" passes for ".PDF.properties.ja" but
     * "svf.cs.user1.PDF.properties" does not. The pieces are kept in the outer instance's
     * fSuffixes.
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
