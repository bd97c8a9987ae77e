/*
 * Merges the installed display languages into the disp value that an HTML page carries twice, once
 * in a PARAM tag and once in a disp="..." attribute. main or the public mainProc sets the three
 * path fields. The protected mainProc then reads the page, finds both lines, builds the merged
 * list with makeLanguageStr, rewrites both lines and saves the page. outputResult reports true or
 * false, and main exits with 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

public class SvfConfigIndexHtmlEdit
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
    /**  インストール言語一覧ファイルのpath  */     
    protected String fInstallLangPath = "";
    
   
	/**  Index.htmlのpath  */
	protected String fOutHtmlPath = "";
	
	/**
	 *  constructor   
	 *     
	 */

	public SvfConfigIndexHtmlEdit() {	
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
		SvfConfigIndexHtmlEdit me = new SvfConfigIndexHtmlEdit();
		
		// Any other argument count reports false. fResultName is then still empty, so opening a
		// writer on it fails and outputResult falls back to the console.
		if(args.length == 3) {
			me.fResultName = args[0] ;
			me.fOutHtmlPath =args[1];
			me.fInstallLangPath = args[2];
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
		// 0 also means not found, so a PARAM or attribute line that is the page's first line is
		// never updated.
		int [] idx = new int[2];
		String langStr="";
		
		if(!this.existsFile(fOutHtmlPath) || !this.existsFile(fInstallLangPath)){
			return false;
		}
		
		//Index.htmlの読み込み
		EncodedVector htmlVector = Utils.fileToEncodedVector(fOutHtmlPath,Utils.DEF_ENCODING);
		
		// A file that could not be read gives null, and an empty one gives an empty vector.
		if ((htmlVector == null)||(htmlVector.size() <= 0)) return r;
		int cnt = htmlVector.size();
		String dispStrIE = "<PARAM NAME=\"disp\"";
		String dispStrNS = "disp=\"";
		
		// The scan stops at the first attribute line, so a PARAM line that comes only after it
		// leaves idx[0] at 0 and nothing changes.
		for(int i = 0 ; i < cnt ; i++){
			if (!(htmlVector.get(i) instanceof String)) {
				continue;
			}
			
			String line = (String)htmlVector.get(i) ;
			if(line.indexOf(dispStrIE) >= 0){
				idx[0] = i;
			}else if(line.indexOf(dispStrNS) >= 0){
				// For disp="ja,en", spos points at j and the next quote ends the value, which
				// gives ja,en.
				int spos = line.indexOf(dispStrNS) + dispStrNS.length();
				
				if(spos < line.length()){
					int epos = line.indexOf("\"", spos);
					langStr = line.substring(spos,epos);
				}
				
				idx[1] = i;
				break;
			}
		}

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
	 *  引数を設定してmain処理を呼び出す
	 *
	 */
	public boolean mainProc(String resultText,String outHtml,String inst)
	{
		boolean r = false;

		// 引数解析
		this.fResultName = resultText;
		this.fOutHtmlPath = outHtml;
		this.fInstallLangPath = inst;
		
		r = mainProc();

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

		// Existing languages stay first, followed by installed ones not yet listed: old ja,en with
		// DispLang.1=en and DispLang.2=zh gives ja,en,zh. Matching is case-sensitive. If both
		// lists are null, or the merge is empty, the old value is returned unchanged.
		CsvResolver csv = new CsvResolver();
		String ret = old;
		Vector oldLang = csv.csvLineToVector(old);
		Vector newLang = this.getInstallLang(fInstallLangPath);
		Vector v = new Vector();
		
		if((oldLang == null)&&(newLang == null)){
			return ret;
		}else{
			setLangTable(oldLang,v);
			setLangTable(newLang,v);
		}
		
		if(v.size() > 0){
			ret = "";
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

	private void setLangTable(Vector langs, Vector results){
		if(langs == null) return;
		Enumeration enumeration = langs.elements();
		while(enumeration.hasMoreElements()){
			String val = (String)enumeration.nextElement();
			if(!results.contains(val)){
				results.add(val);
			}
		}
	}
	
	/**
	 * インストール言語の取得
	 * 
	 * @param path
	 * @return Vector
	 */
	private Vector getInstallLang(String path){
		// DispLangCount gives N, and DispLang.1 to DispLang.N are read in order, with a missing
		// entry becoming an empty string. Null is returned for an empty or unreadable file, or
		// when N is 0 or less.
		Vector ret = null;
		EncodedVector langVector = null;
		EncodedProperties langProp = null;
		
		//インストール言語一覧の読み込み
		langVector = Utils.fileToEncodedVector(path);
		if((langVector != null) && (langVector.size() > 0)){
			//プロパティに変換
			langProp = Utils.encodedVectorToEncodedProperties(langVector);
			if((langProp != null) && (langProp.size() > 0)){
				int cnt = Integer.parseInt(langProp.getProperty("DispLangCount","0"));
				if(cnt > 0){
					//インストール言語一覧をセット
					ret = new Vector();
					for(int i = 1; i <= cnt; i++){
						ret.add(langProp.getProperty("DispLang."+i,""));
					}
					return ret;
				}
			}
		}
		
		return ret;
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
				fw.write(s);
				fw.close();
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
