package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * jaのpropertiesファイルをリネーム
 */
public class RenameJaProperties extends FileBackup {

  /** jaのpropertiesファイル用フィルタ * */
  protected class SuffixFilenameFilter implements FilenameFilter {
    /**
     * コンストラクタ
     *
     * @param suffix 拡張子
     */
    public SuffixFilenameFilter(String suffix) {
      fSuffixes = new String[1];
      fSuffixes[0] = suffix;
    }

    /**
     * コンストラクタ
     *
     * @param suffixes 拡張子配列
     */
    public SuffixFilenameFilter(String[] suffixes) {
      fSuffixes = new String[suffixes.length];
      System.arraycopy(suffixes, 0, fSuffixes, 0, suffixes.length);
    }

    /**
     * フィルタ処理
     *
     * @param dir ディレクトリ
     * @param name ファイル名
     * @return 対象
     */
    public boolean accept(File dir, String name) {
      // These three vfreport property files are always rejected, whatever the pattern.
      boolean flag = true;
      int cnt = 0;
      
      if (name.equalsIgnoreCase("vfreport.defaults.properties")){
          flag = false;
        return flag;
      }  
      if (name.equalsIgnoreCase("vfreport.printers.properties")){
          flag = false;
        return flag;
      }
      if (name.equalsIgnoreCase("vfreport.admins.properties")){
          flag = false;
        return flag;
      }
      
      // fSuffixes are pattern pieces: the first must start the name, each must occur at or after
      // the summed lengths of the pieces before it, and the last must end the name. Null or empty
      // pieces are skipped.
      for (int i = 0; i < fSuffixes.length; i++) {
        if (fSuffixes[i] != null && fSuffixes[i].length() > 0) {
          // 先頭文字が指定の文字列で始まっているかの確認
          if (i != 0) {
            cnt = cnt + fSuffixes[i - 1].length();
          } else {
            // 先頭文字が指定の文字列で始まっていない
            if (!name.startsWith(fSuffixes[i])) {
              flag = false;
              return flag;
            }
          }
          // 文字列が見い出されない場合は不正
          if (name.indexOf(fSuffixes[i]) == -1) {
            flag = false;
            return flag;
          }
          // 文字列の見い出された位置が前の文字列長の合計より前なら不正
          if (name.indexOf(fSuffixes[i]) < cnt) {
            flag = false;
            return flag;
          }
          // 文字列の見い出された位置が、途中から末尾と一致してないと不正
          if ( (i == fSuffixes.length - 1)) {
            // The last piece must end the name; a single piece, as when the pattern has no '*',
            // must be the whole name.
            if (!(i == 0 ? name.equals(fSuffixes[i]) : name.endsWith(fSuffixes[i]))) {
              flag = false;
              return flag;
            }
          }
        }
      }
      return flag;
    }
  }

  /**
   * エントリポイント
   *
   * @param args String[] 第一引数 (結果ファイル名)
   * @param args String[] 第二引数 (変更前ファイルフォルダ)
   * @param args String[] 第三引数 (変更後ファイルフォルダ)
   * @param args String[] 第四引数 (変更前ファイル名文字列)
   * @param args String[] 第五引数 (変更後ファイル名文字列)
   */
  public static void main(String[] args) {
    boolean r = false;
    RenameJaProperties mn = new RenameJaProperties();
    try {
      if (args.length >= 5) {
        mn.fResultName = args[0];
        r = mn.mainProc(args[1], args[2], args[3], args[4]);
      }
      // Exceptions here are caught so that the exit code is still set.
      mn.outputResult(r);
    } catch (Exception e) {
    }
    System.exit( (r) ? 0 : 255);
  }

  /**
   * jaのpropertiesファイルをリネーム
   *
   * @return boolean 処理結果
   */
  protected boolean mainProc() {
    boolean r = true;
    String w = new String(fOldFName);
    CsvResolver reso = new CsvResolver();
    String sep = File.separator;
    try {
      String wildSepStr[];
      if (w.lastIndexOf('*') >= 0) {
        wildSepStr = reso.csvLineToStringArray(w, "*", 0);
      } else {
        wildSepStr = new String[] {
            w};
      }
      File oDir = new File(fOldDir.trim());
      FilenameFilter filter = new RenameJaProperties.SuffixFilenameFilter(wildSepStr);
      String list[] = oDir.list(filter);
      // list returns null when the folder can't be read; nothing is renamed and the result stays
      // true.
      if (list != null && list.length > 0) {
        System.out.println("rename properties files start.");
        for (int i = 0; i < list.length; i++) {
          File of = new File(fOldDir + sep + list[i]);
          System.out.println("filename=" + fOldDir + sep + list[i]);
          // The target keeps the original name with fNewExt appended and is placed in fNewDir.
          File nf = new File(fNewDir + sep + list[i] + fNewExt);
          System.out.println("newfilename=" + fNewDir + sep + list[i] + fNewExt);
          // An existing target is never overwritten; that file is skipped and the result stays
          // true. A rename that fails makes the result false.
          if (of.exists() && !nf.exists()) {
            if (of.renameTo(nf)) {
              System.out.println("rename done.");
            } else {
              r = false;
            }
          } else {
            System.out.println("newfilename properties was already exists.");
            System.out.println("renaming stopped.");
          }
        }
        System.out.println("rename properties files end.");
      }
    } catch (Exception e) {
      r = false;
      e.printStackTrace();
    }
    return r;

  }
}
