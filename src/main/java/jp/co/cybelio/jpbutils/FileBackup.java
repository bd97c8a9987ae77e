package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;

/* ***************************************************************
		
	[内容]
	指定したディレクトリの、指定したfile(ワイルドカード「*」指定可能)を指定ディレクトリに、拡張子を付加してコピーする。
	コピー先に同名ファイルがある場合はコピーしない。
	
	指定ファイル名称「*」は、ファイル名称の接頭、接尾語で絞り込む。
	
		コマンドライン				
		  引数１     : String 処理結果ファイル名
		  引数２     : String 元ファイル格納ディレクトリ
		  引数３     : String 元ファイル名
		  引数４     : String 新ファイルディレクトリ
		  引数５     : String 新ファイル拡張子
		*****************************************************************
		*************************************************************** */

public class FileBackup {

	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;

	protected String fSep;
	protected String fResultName         = "";
	protected String fOldDir             = "";
	protected String fOldFName           = "";
	protected String fNewDir             = "";
	protected String fNewExt             = "";

	String[] fSuffixes;
	protected boolean fDirty = false;

	// *****************************************************************
	// public
	// *****************************************************************
	public FileBackup() {
		String osName = System.getProperty( "os.name", "" ).toLowerCase();
		if ( osName.startsWith( "windows" ) ) {
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}
		fSep = File.pathSeparator;
	}

	public static void main( String[] args ) {
		boolean r = false;
		FileBackup mn = new FileBackup();

		if ( args.length >= 5 ) {

			mn.fResultName    = args[0];

			r = mn.mainProc(
				 args[1],
				 args[2],
				 args[3],
				 args[4] );
		}

		mn.outputResult( r );
		System.exit( r ? 0 : 255 );
	}

	public boolean mainProc( String oldD, String oldF, String newD, String newE ) {
		fOldDir   = oldD;
		fOldFName = oldF;
		fNewDir   = newD;
		fNewExt   = newE;
		return mainProc();
	}

	protected boolean mainProc() {
		// Starts true, so a missing directory or no matching files counts as success.
		boolean r = true;				// 失敗時はfalseを返す

		String  w = new String( fOldFName );			// ワイルドカード文字付きの文字列
		String[] wildSepStr;
		String  sep = File.separator;			// ＯＳごとの区切り文字
		CsvResolver reso = new CsvResolver();					// 項目を*等で分割するクラス

		try {
			if ( w.lastIndexOf( '*' ) >= 0 ) {
				// The name is split at each "*", and SuffixFilenameFilter below matches the
				// pieces.
				wildSepStr = reso.csvLineToStringArray( w, "*", 0 );		// ファイル名称を*で分割する
			} else {
				wildSepStr = new String[1];
				wildSepStr[0] = w;
			}

			File oDir = new File( fOldDir.trim() );

			FilenameFilter filter;
			// The filter stores its pieces in the outer field fSuffixes, not in the filter itself.
			filter = new SuffixFilenameFilter (wildSepStr);
			String[] list = oDir.list( filter );
			if ( list != null && list.length > 0 ) {
				for( int x = 0; x < list.length; x++ ) {
					File of = new File( fOldDir + sep + list[x] );
					// The extension is appended as given, e.g. "a.txt" with ".bak" gives
					// "a.txt.bak", so it must include its own dot.
					File nf = new File( fNewDir + sep + list[x] + fNewExt );
					if ( of.exists() ) {
						// An existing backup is never overwritten, and skipping it is not a
						// failure.
						if ( nf.exists() == false ) {
							// A failed copy marks the result false, but the remaining files are
							// still copied.
							if ( copyFile( of, nf ) == false ) {
								r = false;
							}
						}
					}
				}
			}
		} catch ( Exception e ) {
			r = false;
			e.printStackTrace();
		}
		
		return r;
	}

	// ----------------------------------------
	// コピーを行なう
	// ----------------------------------------
	protected boolean copyFile( File src, File dst ) {
		boolean r = true;
		try {
			// Holds the lock shared through UtilsforSvfMultiLanguage.fSync, so the copy does not
			// overlap other code that locks it.
			synchronized ( UtilsforSvfMultiLanguage.fSync ) {
				// Both streams are closed when the block ends, also when the copy fails.
				try ( FileInputStream srcStm = new FileInputStream( src );
						FileOutputStream dstStm = new FileOutputStream( dst ) ) {
					byte buf[] = new byte[256];
					for ( int len = 0; ; ) {
						len = srcStm.read( buf, 0, 256 );
						// read returns -1 only at end of file; the data is copied in 256-byte chunks.
						if ( len < 0 ) {
							break;
						}
						dstStm.write( buf, 0, len );
					}
					dstStm.flush();
				}
			}
		} catch ( Exception e ) {
			r = false;
			e.printStackTrace();
		}
		return r;
	}

	// -----------------------------------------
	// 外部への出力
	// -----------------------------------------
	protected void outputResult( boolean r ) {
		boolean c = true;
		String s = "" + r + "\n";
		// "nodisp" suppresses all output; "console" prints to stdout, and a file that cannot be
		// written falls back to stdout.
		if ( fResultName.equalsIgnoreCase( "nodisp" ) ){
			c = false;
		}
		else if ( ! fResultName.equalsIgnoreCase( "console" ) ) {
			try {
				FileWriter fw = new FileWriter( fResultName );
				fw.write( s );
				fw.close();
				c = false;
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		if ( c ) {
			System.out.println( s );
		}
	}

	// ======================================================
	//
	// ＊で分割した文字列でファイル名を絞り込むクラス
	//
	// ======================================================
	protected class SuffixFilenameFilter implements FilenameFilter {
		public SuffixFilenameFilter( String suffix ) {
			fSuffixes = new String[1];
			fSuffixes[0] = suffix;
		}

			public SuffixFilenameFilter( String[] suffixes ) {
			fSuffixes = new String[ suffixes.length ];
			System.arraycopy( suffixes, 0, fSuffixes, 0, suffixes.length );
		}

		/**
		 * Empty pieces are skipped, so a leading or trailing "*" adds no condition. Each piece's
		 * first occurrence must start at or after the total length of the pieces before it. A
		 * non-empty last piece must end the name. For example, "ab","c" accepts "abxc" but rejects
		 * "cab". A non-empty first piece must start the name, so "a.txt" does not accept "xa.txt".
		 */
		public boolean accept( File dir, String name ) {
			boolean flag = true;	//まずは認可
			int cnt = 0;

			//サフィックスの連結を求める
			for ( int i=0; i<fSuffixes.length; i++ ) {
				if ( fSuffixes[i] == null || fSuffixes[i].length() <= 0 ) {continue;}
				if ( i != 0 ) {
					cnt += fSuffixes[i-1].length();
				} else if ( !name.startsWith( fSuffixes[i] ) ) {
					flag = false;
					break;
				}

				//ファイル名のなかにサフィックスがあるか？
				if ( name.indexOf(fSuffixes[i]) == -1 ) {
					flag = false;
					break;
				}

				//ファイル名のなかにサフィックスが連結順にならんでいるか？
				if ( name.indexOf( fSuffixes[i] ) < cnt ) {
					flag = false;
					break;
				}

				//最後のサフィックスでファイル名が終わっているか？ (a single piece must be the whole name)
				if ( i == ( fSuffixes.length -1 ) && !( i == 0 ? name.equals( fSuffixes[i] ) : name.endsWith( fSuffixes[i] ) ) ) {
					flag = false;
					break;
				}

			}
			return flag;
		}
	}

}
