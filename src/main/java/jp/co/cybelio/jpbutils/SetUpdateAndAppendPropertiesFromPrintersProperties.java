/*
 * Brings an old properties file in line with a new one. Keys found only in the new file are
 * appended as key=value lines, and keys named in the argument list get the new file's value in
 * place of their old one. Edits are made on the old file's line vector, keeping its order and
 * comment lines, and the file is rewritten only if fDirty is set. main takes the result target,
 * both file names and, from the fourth argument on, the keys to update; outputResult reports the
 * outcome.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 旧設定ファイルの対象項目の値を、新設定ファイルの定義にあわせる
 * そもそも存在しない場合は新設定をcopyする
 */
public class SetUpdateAndAppendPropertiesFromPrintersProperties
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
  /** 新しい設定ファイル名 */
  protected String    fNewProp      = "";
  /** 更新を行うキーワード */
  protected String    fUpdateKeys[];

  /** 元Propertiesオブジェクト */
  protected Properties fOldPropObj     = null;
  /** 正Propertiesオブジェクト */
  protected Properties fNewPropObj     = null;
  /** 元プロパティベクター */
  protected EncodedVector fOldPropVector  = null;

  /** 更新フラグ * */
  protected boolean fDirty = false;

  /**
   * コンストラクタ
   */
  public SetUpdateAndAppendPropertiesFromPrintersProperties()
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
   *          String[] 第二引数 (旧設定ファイル名)
   * @param args
   *          String[] 第三引数 (新設定ファイル名)
   * @param args
   *          String[] 第四引数〜 (更新を行うキー名称 (複数設定可能))
   */
  public static void main(String[] args)
  {
    boolean r = false;
    SetUpdateAndAppendPropertiesFromPrintersProperties up = new SetUpdateAndAppendPropertiesFromPrintersProperties();
    if (args.length >= 3)
    {
      up.fResultName = args[0];
      // args.length - 3 is zero when no keys are given, so the run can only append.
      String upArgs[] = new String[args.length - 3];
      System.arraycopy(args, 3, upArgs, 0, args.length - 3);
      // メイン処理へ
      r = up.mainProc(args[1], args[2], upArgs);
    }
    // 結果を出力する
    up.outputResult(r);
    System.exit((r) ? 0 : 255);
  }

  /**
   * リソースファイルの項目のみを更新する
   * 
   * @param oldprop
   *          旧設定ファイル名
   * @param newprop
   *          新設定ファイル名
   * @param upStr
   *          更新を行うキー名
   * @return boolean 処理結果
   */
  protected boolean mainProc(String oldprop, String newprop, String[] upStr)
  {
    boolean r = false;
    // A new file that does not load as properties makes the result false and leaves the old file
    // alone.
    EncodedProperties p = Utils.fileToEncodedProperties(newprop);
    if (p instanceof Properties)
    {
      r = this.mainProc(oldprop, p, upStr);
    }
    return r;
  }

  /**
   * リソースファイルの項目のみを更新する
   * 
   * @param propfile
   *          旧設定ファイル名
   * @param propobj
   *          新設定オブジェクト
   * @param upStr
   *          更新を行うキー名
   * @return boolean 処理結果
   */
  public boolean mainProc(String propfile, Properties propobj, String[] upStr)
  {
    fOldProp = propfile;
    fNewPropObj = propobj;
    fUpdateKeys = upStr;
    return this.mainProc();
  }

  /**
   * リソースファイルの項目のみを更新する
   * 
   * @return 処理結果
   */
  protected boolean mainProc()
  {
    boolean r = false;
    // The lines are kept here for editing and are turned into properties below for lookups by key.
    fOldPropVector = Utils.fileToEncodedVector(fOldProp);
    if (fOldPropVector instanceof EncodedVector)
    {
      fOldPropObj = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties(fOldPropVector);
      if (fOldPropObj instanceof EncodedProperties)
      {
        r = true;
        // Properties gives its keys in an unspecified order, so appended keys may come in any
        // order.
        Enumeration enumeration = fNewPropObj.keys();
        while (enumeration.hasMoreElements())
        {
          String key = (String) enumeration.nextElement();
          String val = fNewPropObj.getProperty(key, "");
          // A null old means the key is absent from the old file.
          String old = fOldPropObj.getProperty(key);
          if (!(old instanceof String))
          {
            // 旧プロパティにキーがない場合
            fOldPropVector.addElement(key + "=" + val);
            fDirty = true;
          }
          for (int i = 0; i < fUpdateKeys.length; i++)
          {
            if (key.toLowerCase().equals(fUpdateKeys[i].toLowerCase()))
            {
              if (!val.equals(old))
              {
                // 更新が必要な場合
                int pos = fOldPropVector.indexOf(key + "=" + old);
                if (pos >= 0)
                {
                  fOldPropVector.set(pos, key + "=" + val);
                  fDirty = true;
                }
              }
            }
          }
        }
        // When nothing changed, the file is not rewritten and the result stays true.
        if (fDirty) {
          r = UtilsforSvfMultiLanguage.encodedVectorToFile(fOldPropVector, fOldProp);
        }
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
    // "console", in any case, prints the result; otherwise it goes to the named file, and the
    // console is used when that write fails.
    if (!fResultName.equalsIgnoreCase("console"))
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
