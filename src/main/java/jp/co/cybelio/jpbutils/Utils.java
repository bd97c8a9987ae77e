package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * 基本パッケージクラス群
 */

public class Utils {

	//****************************************************
	// 定数宣言
	//****************************************************

	/** 英数字以外のASCII文字 (IDとして使用可の記号) */
	public static final String fANMark = " _!\"#$%&'()-~^+@[]{}";

	/** デフォルトのファイルエンコーディング : 8859_1*/
	public static final String DEF_ENCODING = "8859_1";


	/**
	 * 英数字&IDとして使用可能な記号のみ使用しているかチェック. 
	 * 
	 * @param 文字列
	 * @return false:英数字&IDとして使用可能以外の文字を含む. 以外OK
	 *  
	 */
	static public boolean isAnKeyString(String s) {
		// Returns true when every character is a digit, an ASCII letter or a character in fANMark.
		// Character.isDigit also accepts non-ASCII digits. An empty string passes.
		boolean r = true;
		int n = s.length();
		
		for(int i=0; i<n; i++) {
			char c = s.charAt(i);
			if(!Character.isDigit(c)) {
				if(!(c >= 'A' && c <= 'Z') && 
				   !(c >= 'a' && c <= 'z')) {
					if(fANMark.indexOf(c + "") < 0) {
						// 不正文字あり
						r = false;
						break;
					}
				}
			}
		}		
		return r;	
	}

	/**
	 * 空文字、あるいはnull:trueを返す
	 * 
	 * @param String 
	 * @return true:空文字あるいはnull/false:文字列
	 *  
	 */
	static public boolean isEmptyString(String s) {
		// A null reference fails instanceof, so null counts as empty.
		boolean r = true;
		if(s instanceof String) {
			if(!s.equals("")) r = false;
		}		
		return r;	
	}
	
	/**
	 * nullの場合は空文字を返す
	 * 
	 * @param String 
	 * @return 文字列 (nullの場合は空文字)
	 *  
	 */
	static public String toSafeString(String s) {
		String r = s;

		if(!(s instanceof String)) r = "";
		return r;	
	}


	/**
	 * 文字列を数値に変換
	 * 
	 * @param String 
	 * @return 数値
	 *  
	 */
	static public int stringToInt(String s) {
		return stringToInt(s,0);	
	}

	/**
	 * 文字列を数値に変換 （エラー時はあたえされた数値を返す）
	 * 
	 * @param String 
	 * @param int default value
	 * @return 数値
	 *  
	 */
	static public int stringToInt(String s,int n) {
		// Null becomes "", which fails to parse, so n is returned. So is anything with spaces or
		// trailing text; for example, "12x" gives n.
		int r = n;	
		try {
			r = Integer.parseInt(Utils.toSafeString(s));
		}
		catch (Exception e) {
			// error
		}
		return r;
	}


	/**
	 * EncodedVectorをファイルに保存する
	 * 
	 * @param 保存するEncodedVector
	 * @param ファイル名
	 * @return true:保存成功
	 */	
	public static boolean encodedVectorToFile(EncodedVector v, String file ) {
		// Each element is written with toString plus "\n", so the file always uses LF and ends
		// with one. The encoding is taken from the vector, an empty one meaning the default. A
		// null element or an unknown encoding leaves the file as it was.
		return UtilsforSvfMultiLanguage.encodedVectorToFile(v, file);
	}

	/**
	 * ファイルをEncodedVectorに変換 ( 指定された文字コードで読み込む )
	 * 
	 * @param ファイル名
	 * @return EncodedVector
	 */	
	public static EncodedVector fileToEncodedVector(String file ) {
		return fileToEncodedVector(file,"");
	}

    /**
     * Keeps every line, comments and blanks included, so the file can be written back unchanged.
     * An `encoding=X` line naming a different charset restarts the read in X; an empty X is
     * ignored. The comparison ignores case, and key and value are not trimmed. A missing file
     * gives an empty vector, and a read that fails otherwise gives null.
     */
    public static EncodedVector fileToEncodedVector(String file , String enc ) {
		EncodedVector r = new EncodedVector();

	    if(enc.equals("")) enc = DEF_ENCODING ;

		try{
			BufferedReader br = new BufferedReader(
				new InputStreamReader(new FileInputStream(file),enc));
			for (int i = 0; ; i++) {
				String s = br.readLine();
				if (null == s) {
					// 取得成功したことの記録
					r.setEncoding(enc);
					break;
				}
				
				// Blank lines are stored directly; they also have no first character to test.
				if(s.equals("")) {
					r.addElement(s);
					continue;
				}			
				char c = s.charAt(0) ;
			
				// Lines starting with ';' or '#' are kept but never examined for an encoding
				// setting.
				if(c != ';' && c != '#'){
					int n = s.indexOf("=");
					if(n >= 0) {
						String k = s.substring(0,n);
						String v = s.substring(n+1);
				
						if(k.equalsIgnoreCase("encoding")) {
							// 文字コードの指定行あり
							if(!v.equals("") && !enc.equalsIgnoreCase(v)) {			
								// 準備した読み出し文字コードと異なる
								// 設定されたコードを改めて使う
								enc = v;
								br.close(); 
								// 再読み込み
								return fileToEncodedVector(file , enc);
							}
						}
					}					
				}				
				r.addElement(s);
			}
			br.close();		
    	}catch(FileNotFoundException e){
            // A missing file reads as empty.
            e.printStackTrace();
    	}catch(Exception e){
            // error: a file read only in part is not returned, so that it is not written back
            // short.
            e.printStackTrace();
            r = null;
        }
		return r;
    } 

	/**
	 * ファイルからテキスト形式で読み込む 行末をLF (\n) に変換する.
	 * 
	 * @param String fname
	 * @return String
	 */	
	public static String readTextFile(String fname ) 
		{
		// Uses FileReader, so the platform default charset applies. Every line gets "\n", the last
		// one included. An empty file or an error returns null.
		String r = null;	

		try{
			BufferedReader br = new BufferedReader(new FileReader(fname));			
			for(int i=0;;i++){
			      String s = br.readLine();
			      if(s == null) {break;}
			      s = s + "\n";
			      if(r instanceof String) {
			      	r += s ;
			      }else {
			      	r = s;
			      }
			}

			br.close();
		}catch(Exception e){
			// error
			e.printStackTrace();
			r = null;
		}
		return r;
	} 
	
    
	/**
	 * プロパティファイルに変換 ( 指定された文字コードで読み込む )
	 * 
	 * @param ファイル名
	 * @return EncodedProperties
	 */	
	public static EncodedProperties fileToEncodedProperties(String file ) {
	    return fileToEncodedProperties( file ,"" );
	}
	 
	/**
	 * Splits at the first '=', so values may contain '='. Later duplicate keys overwrite earlier
	 * ones. The encoding line restarts the read as above and is not stored as a property. A file
	 * that can't be read gives null.
	 */
	public static EncodedProperties fileToEncodedProperties(String file ,String enc) {
		EncodedProperties r = new EncodedProperties();

	   if(enc.equals("")) enc = DEF_ENCODING ;

		try{
		   BufferedReader br = new BufferedReader(
			 new InputStreamReader(new FileInputStream(file),enc));
		   for(int i=0;;i++){
			 String s = br.readLine();
			 if(s == null) {
			   // 取得成功したことの記録
			   r.setEncoding(enc);
			   break;				
			  }			
			   if(s.equals("")) continue;			
			   char c = s.charAt(0) ;
			
			   if(c != ';' && c != '#'){
				 int n = s.indexOf("=");
				 if(n >= 0) {
				   String k = s.substring(0,n);
				   String v = s.substring(n+1);
				
				   if(k.equalsIgnoreCase("encoding")) {
					 // 文字コードの指定行あり
					 if(!v.equals("") && !enc.equalsIgnoreCase(v)) {			
					   // 準備した読み出し文字コードと異なる
					   // 設定されたコードを改めて使う
					   enc = v;
					   br.close();		
					   // 再読み込み
					   return fileToEncodedProperties( file , enc );
					 }
				   }else {
					 r.put(k,v);
				   }
				 }			
			   }				
			  }
			  br.close();		
		    }catch(Exception e){
			  // error
			  e.printStackTrace();
			  r = null;
		}
		return r;
	 }


	 	/**
	 	 * EncodedVector をEncodedProperties に変換
	 	 * 
	 	 * @param vec EncodedVector
	 	 * @return EncodedProperties
	 	 */	
	 	public static EncodedProperties encodedVectorToEncodedProperties(EncodedVector vec) {
			// Unlike the file reader, an encoding line here only sets the resulting encoding, and
			// the last one wins. A null element ends the scan.
			EncodedProperties r = new EncodedProperties();
			String enc = vec.getEncoding();

		    if(enc.equals("")) enc = DEF_ENCODING ;

		    int line = vec.size();
			try{
			   for(int i=0;  i < line ;i++){
				 String s = (String)vec.elementAt(i);
				 if(s == null) {
				   break;				
				  }			
				   if(s.equals("")) continue;			
				   char c = s.charAt(0) ;
			
				   if(c != ';' && c != '#'){
					 int n = s.indexOf("=");
					 if(n >= 0) {
					   String k = s.substring(0,n);
					   String v = s.substring(n+1);
				
					   if(k.equalsIgnoreCase("encoding")) {
						 // 文字コードの指定行あり
						 enc = v;
					   }else {
						 r.put(k,v);
					   }
					 }			
				   }				
				  }
				  r.setEncoding(enc);
			    }catch(Exception e){
				  // error
				  e.printStackTrace();
			}
			return r;
	    }

	/**
	 * 渡されたテキストからファイル名を返す
	 * 
	 * @param String テキスト
	 * @return String ファイル名
	 */
	public static String extractFileName(String p) { 
		// Cuts at the first '?', then keeps the text after the last '\\' and after the last '/'.
		// For example, "C:\\a/b.txt?x=1" gives "b.txt".
		String r = p;	
		int n = r.indexOf("?");
		if(n >= 0) {
			r = r.substring(0,n);
		}
		n = r.lastIndexOf("\\");
		if(n >= 0) {
			r = r.substring(n+1);
		}
		n = r.lastIndexOf("/");
		if(n >= 0) {
			r = r.substring(n+1);
		}
		return r;	
	}

	/**
	 * 渡されたテキストからファイル名（拡張子抜き）を返す
	 * 
	 * @param String テキスト
	 * @return String ファイル名
	 */
	public static String extractFileNameWithoutExtension(String path) { 
		String r = path;	

		int m = path.indexOf("?");
		if(m >= 0) {
			int n = path.lastIndexOf("/", m);
			if(n >= 0) n++; else n = m;
			String param = path.substring(n, m);
			path = path.substring(0,n) + param;
		}

		int n = path.lastIndexOf("\\");
		if(n != -1){
			r = path.substring(n + 1);
		}
		n = path.lastIndexOf("/");
		if(n != -1){
			r = path.substring(n + 1);
		}
		// Only the last dot is removed. For example, "dir\\name.tar.gz" gives "name.tar".
		n = r.lastIndexOf(".");
		if(n >= 0) {
			r = r.substring(0,n);
		}
		return r;	
	}

	/**
	 * 渡されたテキストからファイルパス（最後の区切り文字まで）を返す
	 * 
	 * @param String テキスト
	 * @return String ファイル名からみたファイルパス
	 */
	public static String extractFilePath(String path) { 
		// The result keeps the trailing separator. Any backslash takes precedence, so
		// "C:\\a/b.txt" gives "C:\\". With no separator, the result is "".
		String r = "";	
		int n = path.indexOf("?");
		if(n >= 0) {
			path = path.substring(0,n);
		}
		n = path.lastIndexOf("\\");
		if(n != -1){
			r = path.substring(0 , n+1);
		}else{
			n = path.lastIndexOf("/");
			if(n != -1){
				r = path.substring(0 , n+1);
			}
		}
		
		return r;	
	}
	
    /**
     * Extract extension
     * 
     * @param path
     * @return 拡張子 ("."を含む). なしの場合は空文字
     */
    public static String extractFileExt(String path){
    	String r = "";
    	// Taking the file name first ignores dots in directory names. For example, "a.d/b.tar.gz"
    	// gives ".gz".
    	String f = extractFileName(path);
    	
    	int n = f.lastIndexOf('.');
    	if(n >= 0) {
    		r = f.substring(n);
    	}
    	
    	return r;    
    }
    

	/**
	 * 文字列をVector に変換する. セパレータ(sep)なしの場合は１回の分解で終わる.
	 * 
	 * @param String s テキスト
	 * @param String sep セパレータ
	 * @return Vector
	 */	
	public static Vector stringToVector(String s, String sep) {
		// The separator is skipped as one character. "a,,b," gives [a, "", b]: the empty middle
		// field is kept, and a trailing separator adds no empty element. An empty s gives an empty
		// vector.
		Vector r = new Vector();
		while(s.length() > 0) {
			int n = s.indexOf(sep);
			String d;
			if(n >= 0) {
				d = s.substring(0,n);
				s = s.substring(n+1);
			}else {
				d = s;
				s = "";
			}
			r.addElement(d);
		}
		return r;
	}
	
	/**
	 * StringVector から目的の文字列のインデックス番号を取得する
	 * 
	 * @param Vector v
	 * @param String s
	 * @return Vectorのインデックス
	 */
	public static int getIndexFromStringVector(Vector v, String s) {
		// The match ignores case. The result is 0 both for a match at index 0 and for no match.
		int r = 0;
		int n = v.size();

		for(int i=0; i<n; i++) {
			String d = (String)v.elementAt(i);
			if(d.equalsIgnoreCase(s)) {
				// 登録済み
				r = i;
				break;
			}
		}
		return r;
	}
	
	/**  文字をn個連結する */

	public static String charsToString(char c, int n)
	{
	    String r = "" ;

	    for(int i = 0 ; i < n ; i++ ) { r += c ;}

	    return r ;
	}
	
	/***
	 * ファイルを削除する
	 * 
	 * @param fname
	 */
	public static boolean removeFile(String fname) {
		// Returns true whenever no exception is thrown, even when the file is missing or the
		// delete itself does not succeed.
		boolean r = true;
		try {
			File f = new File(fname);
			if(f.exists()) f.delete(); 
		}catch(Exception e) {
			r=false;
		}
		return r;
	}

	
	/**
	 * EncodedVector に登録されている値のアップデート
	 * 
	 * @param EncodedVector v
	 * @param String key
	 * @param String val
	 * @return EncodedVector v
	 */
	public static EncodedVector updateEncodedVectorKeyValue(
			EncodedVector v
			,String key
			,String val) {

		// Changes the given vector in place and returns it. Only the first line whose text before
		// '=' equals key exactly is replaced. An absent key leaves the vector unchanged.
		EncodedVector r = v;
		int n = r.size();
		for(int i=0; i<n; i++) {
			String s = r.elementAt(i).toString();
			s = Utils.toSafeString(s);
			if(!s.equals("") && !s.startsWith("#") && !s.startsWith(";")){
				int p = s.indexOf("=");
				if(p>=0) {
					s = s.substring(0,p);
					if(s.equals(key)){
						r.setElementAt(key+"="+val,i);
						break;
					}
				}
			}
		}		
		return r;
	}
}
