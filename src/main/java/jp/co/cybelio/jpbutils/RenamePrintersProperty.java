/*
 * Appends an extension string to the value of each setting line in a properties file, leaving
 * comment, blank, defaultprinter and encoding lines as they are. main needs exactly three
 * arguments. The filename-based mainProc checks that the file loads as properties; the
 * three-argument one stores the file name and extension in fields; the no-argument one edits a
 * line vector, so order and comments survive. The file is rewritten only when fDirty is set, and
 * outputResult then reports the result.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

public class RenamePrintersProperty
{

  /** ターゲットはＷｉｎｄｏｗｓかどうか */
  protected boolean   fIsWindows    = false;
  /** ウィンドウフレーム */
  protected MainFrame fMainFrame;
  /** パス区切り文字 */
  protected String    fSep;
  /** 結果ファイル名 */
  protected String    fResultName   = "";
  /** 古い設定ファイル名 */
  protected String    fOldProp      = "";
  /** 新データの拡張文字列 * */
  protected String    fNewExt       = "";

  /** 元Propertiesオブジェクト */
  protected Properties fOldPropObj     = null;
  /** 元プロパティベクター */
  protected EncodedVector fOldPropVector  = null;

  /** 更新フラグ * */
  protected boolean fDirty = false;

  /**
   * コンストラクタ
   */
  public RenamePrintersProperty()
  {
    // ターゲットはＷｉｎｄｏｗｓかどうか
    if (System.getProperty("os.name", "").toLowerCase()
        .startsWith("windows"))
    {
      fIsWindows = true;
      // ウィンドウフレーム
      fMainFrame = new MainFrame();
    } else
    {
      fIsWindows = false;
    }
    // パス区切り文字
    fSep = File.pathSeparator;
  }

  /**
   * エントリポイント
   * 
   * @param args
   *          String[] 第一引数
   *          (結果ファイル名)
   * @param args
   *          String[] 第二引数 (古い設定ファイル名)
   * @param args
   *          String[] 第三引数 (新しいデータの拡張文字列)
   */
  public static void main(String[] args)
  {
    boolean r = false;
    RenamePrintersProperty mn = new RenamePrintersProperty();
    try
    {
      // Any other argument count, or an exception thrown by the work, leaves r false, and the
      // result is still reported below.
      if (args.length == 3)
      {
        mn.fResultName = args[0];
        r = mn.mainProc(args[1], args[2]);
      }
    } catch (Exception e)
    {
    }
    mn.outputResult(r);
    System.exit((r) ? 0 : 255);
  }

  /**
   * 設定値に拡張文字列を付加する
   * 
   * @param oldprop
   *          古い設定ファイル名
   * @param nwExt
   *          新しいデータの拡張文字列
   * @return boolean 処理結果
   */
  protected boolean mainProc(String oldprop, String nwExt)
  {
    boolean r = false;
    // This parse only gates the run: the object is passed on, but the next overload keeps only the
    // file name and the extension.
    EncodedProperties p = Utils.fileToEncodedProperties(oldprop);
    if (p instanceof Properties)
    {
      r = this.mainProc(oldprop, p, nwExt);
    }
    return r;
  }

  /**
   * 設定値に拡張文字列を付加する
   * 
   * @param propfile
   *          古い設定ファイル名
   * @param propobj
   *          設定オブジェクト (未使用)
   * @param nwExt
   *          新しいデータの拡張文字列
   * @return boolean 処理結果
   */
  public boolean mainProc(String propfile, Properties propobj, String nwExt)
  {
    fOldProp = propfile;
    fNewExt = nwExt;
    return this.mainProc();
  }

  /**
   * 設定値に拡張文字列を付加する
   * 
   * @return 処理結果
   */
  protected boolean mainProc()
  {
    // r starts true, so a run that changes nothing reports success without writing.
    boolean r = true;
    try
    {
      // Reset on each call so a value left from an earlier run on this object cannot trigger a
      // write.
      fDirty = false;
      fOldPropVector = Utils.fileToEncodedVector(fOldProp);
      if (fOldPropVector instanceof EncodedVector)
      {
        fOldPropObj = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(fOldPropVector);
        if (fOldPropObj instanceof EncodedProperties)
        {
          System.out.println("vfreport.printers.properties values : Change Extension  start.");
          String line;
          String key;
          String val;
          // The loop walks the raw lines, not the parsed properties, so each edit replaces the
          // line at its original index.
          for (int i=0; i<fOldPropVector.size(); i++)
          {
            line = fOldPropVector.get(i).toString();
            key = GetKey(line);
            key = Utils.toSafeString(key);
            val = GetValue(line);

            // defaultprinter is compared ignoring case, and a comment marker counts only as the
            // key's first character.
            if    (key.equals("") || key.startsWith("#") || key.startsWith(";") || key.equalsIgnoreCase("defaultprinter") )
            {
              // コメント行か、空白行か、区切り行か、defaultprinter行なので、処理しない
            }
            else
            {
              // 実行環境設定 行なので、val があれば、key=val でvectorを更新
              if (key.equalsIgnoreCase("encoding"))
              {
                // if encoding=XXX と設定ある場合は、エンコーディングの設定をする
                if (val != null  && val.length() >0)
                {
                  // An encoding line hands its value to the vector's setEncoding instead of
                  // getting the extension.
                  fOldPropVector.setEncoding(val);
                }
              }
              else
              {
                // 他行の処理
                if (val != null  && val.length() >0)
                {
                    // The check is containment anywhere, not a suffix test: with extension ".ja",
                    // "a.txt" becomes "a.txt.ja" but "a.ja.txt" is kept. An empty extension is
                    // found at index 0, so nothing is appended.
                    int p = val.indexOf(fNewExt);
                    if (p == -1 )
                    {
                      // 新拡張文字列が含まれていない場合のみ拡張文字列を付加
                      System.out.println("filename : " + key + "=" + val);
                      val += fNewExt;
                      System.out.println("new filename : " + key + "=" + val);
                      fOldPropVector.set(i,key + "=" + val);
                      fDirty = true;
                    }
                }
              }
            }
          }
        }
      }
      if (fDirty)
      {
        // 更新の必要がある場合のみ、ファイルに書き出す
        System.out.println("file update : start.");
        // The outcome of the write becomes the result.
        r = UtilsforSvfMultiLanguage.encodedVectorToFile(fOldPropVector, fOldProp);
        System.out.println("file update : done.");
      }
    }
    catch (Exception e)
    {
      // 異常終了なのだ
      r = false;
      e.printStackTrace();
    }
    // This also prints after an exception, since it follows the catch.
    System.out.println("vfreport.printers.properties values : Change Extension  end.");
    return r;
  }

  /**
   * 設定行の項目名を返す
   * 
   * @param line
   *          対象文字列
   * @return 項目名
   */
  private String GetKey(String line)
  {
    String r = "";

    if (line != null && line.length() > 0)
    {
      int p = line.indexOf('=');
      if (p > -1)
      {
        // The key is the text before the first '=', untrimmed; a line without '=' is its own key,
        // so "#note" gives "#note".
        r = line.substring(0, p);
      }
      else
      {
        r = line;
      }
    }
    return r;
  }

  /**
   * 設定行の設定値を返す
   * 
   * @param line
   *          対象文字列
   * @return 設定値
   */
  private String GetValue(String line)
  {
    String r = "";

    if (line != null && line.length() > 0)
    {
      int p = line.indexOf('=');
      if (p > -1)
      {
        // The value is everything after the first '=', so "a=b=c" gives "b=c"; a line without '='
        // has the empty value.
        r = line.substring(p + 1);
      }
    }
    return r;
  }

  /**
   * 結果を返す
   *
   * @param r 処理結果
   */
  protected void outputResult(boolean r)
  {
    boolean c = true;
    String s = r + "\n";

    // "nodisp" suppresses all output and "console" prints. Any other name is a file to write, and
    // the console is used if that write fails.
    if (fResultName.equalsIgnoreCase("nodisp"))
    {
      c = false;
    }
    else if (!fResultName.equalsIgnoreCase("console"))
    {
      try
      {
        FileWriter fw = new FileWriter(fResultName);
        fw.write(s);
        fw.close();
        // ファイルに出力し終わったのでコンソールには出力しない
        c = false;
      } catch (Exception e) 
      {
        e.printStackTrace();
      }
    }
    if (c) 
    {
      System.out.println(s);
    }
  }
}
