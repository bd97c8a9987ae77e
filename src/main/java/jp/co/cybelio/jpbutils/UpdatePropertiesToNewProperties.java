/*
 * Adds keys that are missing from an existing properties file, taking them from a new one, and
 * overwrites the values of keys named on the command line, keeping the old file's comments and
 * line order. main passes the old path, the new path and the key list to mainProc, which loads the
 * new properties. The public overload takes a ready Properties, stores everything in fields and
 * calls the no-argument mainProc. That method edits fOldPropVector line by line and saves it only
 * when fDirty is set.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;

public class UpdatePropertiesToNewProperties
{
    protected boolean fIsWindows = false; 
    
    protected MainFrame fMainFrame;

    protected String fSep;
    /**  結果主力  */
    protected String fResultName = "";

    /**  変更するプロパティパス  */
    protected String fOldProp = "";
    /**  新しく登録するプロパティパス  */
    protected String fNewProp = "";

    /**  上書きするキー  */
    protected String[] fUpdateKeys;

    /**  変更するプロパティ Object */
    protected Properties fOldPropObj = null;
    /**  新しく登録するプロパティ Object */    
    protected Properties fNewPropObj = null;

    protected EncodedVector fOldPropVector = null;
    protected boolean       fDirty = false;
   
    public UpdatePropertiesToNewProperties() {
    	//  OSがwindowsかどうかを調べる 
    	if(System.getProperty("os.name","").toLowerCase().startsWith("windows")) {
    		fIsWindows = true;
    		//　フレーム作成
    		fMainFrame = new MainFrame();
    	}
    	fSep = File.pathSeparator ;
    }

    /**  main   */

    public static void main(String[] args)
    {
        boolean r = false;
        UpdatePropertiesToNewProperties up = new UpdatePropertiesToNewProperties();

        // Arguments after the third are the keys to overwrite. With exactly three, upArgs is empty
        // and only missing keys are added.
        if(args.length >= 3) {
           up.fResultName = args[0] ;
            String[] upArgs = new String[args.length - 3];
            System.arraycopy(args, 3, upArgs, 0, args.length - 3);
            
            r =  up.mainProc(args[1],args[2],upArgs);
        }
        up.outputResult(r);
        // 戻り値をセット（0:正常終了　255:異常終了）
        System.exit(r?0:255); 
    }

    /**
     * パラメータのファイルからプロパティを登録・アップデートする
     *
     */
    protected boolean mainProc(String oldprop,String newprop, String[] upStr)
    {
		boolean     r = false;        
		EncodedProperties p = Utils.fileToEncodedProperties(newprop);

		// A new file that can't be read gives null, and so false.
		if(p instanceof Properties) {
    		r = mainProc(oldprop, p, upStr);
        }
        return r;
    }
    
    /**
     * プロパティオブジェクトとpropパスからプロパティを登録・アップデートする
     *
     * @param propfile 変更するプロパティパス
     * @param propobj 新しく登録するプロパティ
     * @param upStr 上書きするキー
     * @return boolean
     */
    public boolean mainProc(String propfile,Properties propobj,String[] upStr)
    {
    	fOldProp = propfile;
    	fNewPropObj = propobj;
    	fUpdateKeys = upStr;

    	return mainProc();
    }

    protected boolean mainProc()
    {
		boolean     r = false;        
		fOldPropVector = Utils.fileToEncodedVector(fOldProp);

        // The old file is read as lines, so comments and blanks are kept, and it is parsed again
        // into properties for lookups.
        if(fOldPropVector instanceof EncodedVector) {
        	fOldPropObj = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(fOldPropVector);
			
			if(fOldPropObj instanceof EncodedProperties) {
	            // 処理　ここから
	            r = true;
	
	            // Properties keys come from a Hashtable, so keys appended to the file follow no
	            // set order.
	            for (Enumeration<?> enumeration = fNewPropObj.keys(); enumeration.hasMoreElements(); ) {
	                String key = (String)enumeration.nextElement();
	                String val = fNewPropObj.getProperty(key,"");
	                String old = fOldPropObj.getProperty(key);
	                
	                // 未登録項目の追加　
	                if(!(old instanceof String)) {
	                	fOldPropVector.addElement(key + "=" + val);
	                	fDirty = true;
	                }

	                for ( int i =0 ; i < fUpdateKeys.length ; i++ ) {
	                    // Update keys match case-insensitively, but only a line spelled exactly
	                    // key=old, in the key's own case, is replaced. With Port listed and
	                    // port=81 in the new file, the line port=80 becomes port=81.
	                    if  ( key.toLowerCase().equals(fUpdateKeys[i].toLowerCase())  && !val.equals(old)) {

	                    	// 登録済み項目の値の変更
	                    	int pos = fOldPropVector.indexOf(key + "=" + old);
	                    	if (pos >= 0) {
	                    		fOldPropVector.set( pos , key + "=" + val );
	                    		fDirty = true;
	                    	}
	                    }
	                }
	            }

	            //　結果の保存
	            if(fDirty) {
					r = Utils.encodedVectorToFile(fOldPropVector,fOldProp);
	            }
            }
        }
        return r;
    }

    /**
     * 標準出力/ファイル   結果出力
     * 
     * @param boolean r
     * @return なし
     */
    protected void outputResult(boolean r)
    {
        boolean c = true;
        
        String s = r + "\n";
        
        // 指定のファイル名に結果出力する. コンソールが指定されたときは標準出力へ
        if (!fResultName.equalsIgnoreCase("console")) {
            try {
                FileWriter fw = new FileWriter(fResultName);
                try {
                    fw.write(s);
                } finally {
                    fw.close();
                }
                c = false;
            }
            catch (Exception e) {
                // error
                e.printStackTrace();
            }
        }

        if (c) System.out.println(s);
    }
}
