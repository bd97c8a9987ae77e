/*
 * Removes the given languages from the disp value that an HTML page carries in a PARAM tag and in
 * a disp="..." attribute. main sets the result name, the page path and the comma-separated removal
 * list. mainProc finds the PARAM line and the first attribute line, rebuilds the value with
 * makeLanguageStr and writes both lines back. outputResult then reports true or false before main
 * exits with 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

public class SvfConfigIndexHtmlLangDel
{
	// *-----------------------------------------------------------------
	// * property    

	protected MainFrame fMainFrame ;	
	
	protected boolean fIsWindows = false; 


	/**  更新有無 */
	protected boolean fDirty = false;

	/**  結果主力  */
	protected String fResultName = "";

	// -----------------------------------------------------------------
	// * inifile      
    /**  削除する言語 (CSV)  */     
    protected String fUninstLang = "";
    
   
	/**  Index.htmlのpath  */
	protected String fOutHtmlPath = "";
	
	/**
	 *  constructor   
	 *     
	 */

	public SvfConfigIndexHtmlLangDel() {	
		//  OSがwindowsかどうかを調べる 
		if(System.getProperty("os.name","").toLowerCase().startsWith("windows")) {
			fIsWindows = true;
			//　フレーム作成
			fMainFrame = new MainFrame();
		}
	}

	/**  main   */

	public static void main(String[] args)
	{
		boolean r = false;
		SvfConfigIndexHtmlLangDel me = new SvfConfigIndexHtmlLangDel();
		
		if(args.length == 3) {
			me.fResultName = args[0] ;
			me.fOutHtmlPath =args[1];
			me.fUninstLang = args[2];
			r =  me.mainProc();
		}
		me.outputResult(r);
		// 戻り値をセット（0:正常終了　255:異常終了）
		System.exit(r?0:255); 
	}

	/**
	 *  main処理
	 *
	 */
	protected boolean mainProc()
	{
		boolean r = false;
		int [] idx = new int[2];
		String langStr="";
		
		// A null or empty removal list returns false before the page is read.
		if (!existsFile(fOutHtmlPath) || (fUninstLang == null) || (fUninstLang.length() == 0))
			return false;

		//Index.htmlの読み込み
		EncodedVector htmlVector = Utils.fileToEncodedVector(fOutHtmlPath,Utils.DEF_ENCODING);
		
		if ((htmlVector == null)||(htmlVector.size() <= 0)) return r;
		int cnt = htmlVector.size();
		String dispStrIE = "<PARAM NAME=\"disp\"";
		String dispStrNS = "disp=\"";
		
		for(int i = 0 ; i < cnt ; i++){
			if (!(htmlVector.get(i) instanceof String)) {
				continue;
			}
			
			String line = (String)htmlVector.get(i) ;
			if(line.indexOf(dispStrIE) >= 0){
				idx[0] = i;
			}else if(line.indexOf(dispStrNS) >= 0){
				int spos = line.indexOf(dispStrNS) + dispStrNS.length();
				
				if(spos < line.length()){
					int epos = line.indexOf("\"", spos);
					langStr = line.substring(spos,epos);
				}
				
				idx[1] = i;
				break;
			}
		}

		// Both lines are replaced only when both were found after the page's first line. Even when
		// every language is removed, they are still written, with an empty value.
		if(idx[0] > 0 && idx[1] > 0){	
			
			langStr = makeLanguageStr(langStr);
			
			//更新
			htmlVector.set(idx[0],"    <PARAM NAME=\"disp\"    VALUE=\""+langStr+"\">");
			htmlVector.set(idx[1],"            disp=\""+langStr+"\"");
			fDirty = true;
		}

		
		if(fDirty){
			r = UtilsforSvfMultiLanguage.encodedVectorToFile(htmlVector, fOutHtmlPath);
		}
		
		return r;
	}

	/**
	 * ファイルの存在チェック
	 * 
	 * @param String
	 * @return boolean
	 *  
	 */
	private boolean existsFile(String filePath){
	
		boolean ret = false;
		if(filePath == null) return ret;

		File f = new File(filePath);
		if(f.exists()){
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * マルチ言語用文字列の生成
	 * 
	 * @param 現在のマルチ言語
	 * 
	 * @return String マルチ言語
	 */
	private String makeLanguageStr(String old){

		// Old ja,en,zh with removal list en gives ja,zh. The old order is kept and duplicates are
		// dropped, and if nothing is left the result is the empty string.
		String ret     = "";
		CsvResolver csv = new CsvResolver();
		Vector oldLang = csv.csvLineToVector(old);
		Vector newLang = csv.csvLineToVector(fUninstLang);
		Vector v       = new Vector();
		
		if((oldLang == null)&&(newLang == null)){
			return ret;
		}else{
			setLangTable(oldLang,newLang,v);
		}
		
		if(v.size() > 0){
			Object [] array = v.toArray();
			for(int i=0; i< array.length;i++){
				if(array[i] != null){
					ret += array[i] + ",";
				}
			}
			
			if(ret.endsWith(",")){
				ret = ret.substring(0 , ret.length()-1);
			}
		}
		
		return ret;

	}

	/**
	 * Keeps each old entry that is neither in delLangs nor already in results. Both tests use
	 * equals, so en does not remove EN.
	 */
	private void setLangTable(Vector oldLangs, Vector delLangs, Vector results){
		Enumeration enumeration = oldLangs.elements();
		while(enumeration.hasMoreElements()){
			String val = (String)enumeration.nextElement();
			if((!delLangs.contains(val))&&(!results.contains(val))){
				results.add(val);
			}
		}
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
			} catch (Exception e) {
				// error
				e.printStackTrace();
			}
		}

		if (c) {
			System.out.println(s);
		}
	}
}
