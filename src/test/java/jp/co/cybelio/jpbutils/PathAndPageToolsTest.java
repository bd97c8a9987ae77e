/*
 * Exercises the command-line tools that edit lists inside text files: class prefixes, run-file
 * classpath entries, SVF search paths, startup and web entries, page language lists and .NET
 * config paths. It also covers the tools that run a child process and back up files. Most tests
 * add entries, repeat one add, then remove them, checking that the repeat changes nothing and that
 * removal restores the file exactly. Tools are driven through mainProc, and where a tool takes no
 * arguments its fields are set directly.
 */
package jp.co.cybelio.jpbutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class PathAndPageToolsTest extends ToolTestSupport
{
    @Test
    void classPrefixIsAddedOnceAndRemoved() throws Exception
    {
        String file = write("listing.properties", "# prefixes", "classprefix=a.b", "other=1");
        String original = read("listing.properties");

        assertTrue(new AddClassPrefix().mainProc(file, "x.y"));
        assertTrue(new AddClassPrefix().mainProc(file, "z.w"));
        // A new prefix goes to the front of the list, and repeating x.y leaves the line alone,
        // giving z.w;x.y;a.b.
        assertTrue(new AddClassPrefix().mainProc(file, "x.y"));
        assertEquals(text("# prefixes", "classprefix=z.w;x.y;a.b", "other=1"), read("listing.properties"));
        assertTrue(new RemoveClassPrefix().mainProc(file, "x.y"));
        assertTrue(new RemoveClassPrefix().mainProc(file, "z.w"));
        // Removing both added prefixes restores the comment, the other line and the original
        // prefix exactly.
        assertEquals(original, read("listing.properties"));
    }

    @Test
    void classPrefixMatchesWholeEntriesOnEveryLine() throws Exception
    {
        String file = write("listing.properties", "classprefix=a.b.c;a.b;x.y", "classprefix=e.f", "other=1");

        // Only the whole entry a.b is removed; a.b.c, which begins with the same text, stays.
        assertTrue(new RemoveClassPrefix().mainProc(file, "a.b"));
        assertEquals(text("classprefix=a.b.c;x.y", "classprefix=e.f", "other=1"), read("listing.properties"));
        // Adding edits every classprefix line, putting a.b at the front of each.
        assertTrue(new AddClassPrefix().mainProc(file, "a.b"));
        assertEquals(text("classprefix=a.b;a.b.c;x.y", "classprefix=a.b;e.f", "other=1"), read("listing.properties"));
    }

    @Test
    void runFilePathIsAddedOnceAndRemoved() throws Exception
    {
        String file = write("run.sh", "#!/bin/sh", "CLASSPATH=\"a.jar;b.jar\"", "java Main");
        String original = read("run.sh");

        assertTrue(new AddPathToRunFile().mainProc(file, "c.jar"));
        assertTrue(new AddPathToRunFile().mainProc(file, "d.jar"));
        // New jars go first inside the quoted CLASSPATH value, and the repeated c.jar is not added
        // again.
        assertTrue(new AddPathToRunFile().mainProc(file, "c.jar"));
        assertEquals(text("#!/bin/sh", "CLASSPATH=\"d.jar;c.jar;a.jar;b.jar\"", "java Main"), read("run.sh"));
        assertTrue(new RemovePathFromRunFile().mainProc(file, "c.jar"));
        assertTrue(new RemovePathFromRunFile().mainProc(file, "d.jar"));
        assertEquals(original, read("run.sh"));
    }

    @Test
    void runFilePathMatchesWholeEntriesOnEveryLine() throws Exception
    {
        String file = write("run.sh", "CLASSPATH=\"lib/ab.jar;x.jar;b.jar;c.jar\"", "CLASSPATH=\"c.jar\"", "java Main");

        // lib/ab.jar ends with b.jar yet survives, so entries are matched whole between
        // semicolons.
        assertTrue(new RemovePathFromRunFile().mainProc(file, "b.jar"));
        assertEquals(text("CLASSPATH=\"lib/ab.jar;x.jar;c.jar\"", "CLASSPATH=\"c.jar\"", "java Main"), read("run.sh"));
        // The second CLASSPATH line also receives the entry, at its front.
        assertTrue(new AddPathToRunFile().mainProc(file, "b.jar"));
        assertEquals(text("CLASSPATH=\"b.jar;lib/ab.jar;x.jar;c.jar\"", "CLASSPATH=\"b.jar;c.jar\"", "java Main"),
                read("run.sh"));
    }

    @Test
    void searchPathIsAddedOnceAndRemoved() throws Exception
    {
        // The tool takes the product menu and edits svf/lib/vfreport.properties below the SVF
        // directory found there.
        String xml = productXml();
        write("svf/lib/vfreport.properties", "SearchPath.Path=/a;/b", "other=1");
        String original = read("svf/lib/vfreport.properties");

        assertTrue(new AddSearchPathToSvf().mainProc(xml, "/c"));
        // Search paths are appended at the end, and the trailing slash is dropped, so /d/ is
        // stored as /d.
        assertTrue(new AddSearchPathToSvf().mainProc(xml, "/d/"));
        assertTrue(new AddSearchPathToSvf().mainProc(xml, "/c"));
        assertEquals(text("SearchPath.Path=/a;/b;/c;/d", "other=1"), read("svf/lib/vfreport.properties"));
        assertTrue(new RemoveSearchPathFromSvf().mainProc(xml, "/c"));
        // Removing /d matches the entry that was added as /d/.
        assertTrue(new RemoveSearchPathFromSvf().mainProc(xml, "/d"));
        assertEquals(original, read("svf/lib/vfreport.properties"));
    }

    @Test
    void startupProductIsSetOnceAndRemoved() throws Exception
    {
        String file = write("startup.properties", "p1=/opt/p1", "p2=/opt/p2");
        String original = read("startup.properties");

        // Whole key=value lines are appended at the end, and a repeated p3 is not added twice.
        assertTrue(new AddStartupProduct().mainProc(file, "p3=/opt/p3"));
        assertTrue(new AddStartupProduct().mainProc(file, "p4=/opt/p4"));
        assertTrue(new AddStartupProduct().mainProc(file, "p3=/opt/p3"));
        assertEquals(text("p1=/opt/p1", "p2=/opt/p2", "p3=/opt/p3", "p4=/opt/p4"), read("startup.properties"));
        // Removal takes only the key, not the whole line.
        assertTrue(new RemoveStartupProduct().mainProc(file, "p3"));
        assertTrue(new RemoveStartupProduct().mainProc(file, "p4"));
        assertEquals(original, read("startup.properties"));
    }

    @Test
    void webDirectoryIsSetOnceAndRemoved() throws Exception
    {
        String file = write("web.properties", "w1=/var/www/w1", "w2=/var/www/w2");
        String original = read("web.properties");

        // Web directories follow the same add and remove rules as startup products.
        assertTrue(new AddWebDirectory().mainProc(file, "w3=/var/www/w3"));
        assertTrue(new AddWebDirectory().mainProc(file, "w4=/var/www/w4"));
        assertTrue(new AddWebDirectory().mainProc(file, "w3=/var/www/w3"));
        assertEquals(text("w1=/var/www/w1", "w2=/var/www/w2", "w3=/var/www/w3", "w4=/var/www/w4"), read("web.properties"));
        assertTrue(new RemoveWebDirectory().mainProc(file, "w3"));
        assertTrue(new RemoveWebDirectory().mainProc(file, "w4"));
        assertEquals(original, read("web.properties"));
    }

    @Test
    void entryWithoutEqualsGivesFalse() throws Exception
    {
        String file = write("startup.properties", "p1=/opt/p1", "p2=/opt/p2");

        // An entry with no '=' is refused, and the file is left unchanged.
        assertFalse(new AddStartupProduct().mainProc(file, "p3"));
        assertFalse(new AddWebDirectory().mainProc(file, "w3"));
        assertEquals(text("p1=/opt/p1", "p2=/opt/p2"), read("startup.properties"));
    }

    @Test
    void pageLanguagesAreAddedAndRemovedInBothDispValues() throws Exception
    {
        // The language list appears twice, in the applet PARAM and in the embed attribute, with
        // different spacing, and both must be changed.
        String html = write("index.html", "<html>", "<applet>", "    <PARAM NAME=\"disp\"    VALUE=\"ja,en\">",
                "</applet>", "<embed", "            disp=\"ja,en\"", ">", "</html>");
        String original = read("index.html");
        String langs = write("lang.properties", "DispLangCount=2", "DispLang.1=ko", "DispLang.2=en");

        // The new languages come from the DispLang.N keys. en is already listed, so only ko is
        // appended to each list.
        assertTrue(new SvfConfigIndexHtmlEdit().mainProc("console", html, langs));
        assertEquals(original.replace("ja,en", "ja,en,ko"), read("index.html"));
        SvfConfigIndexHtmlLangDel del = new SvfConfigIndexHtmlLangDel();
        del.fOutHtmlPath = html;
        // ko is removed. zh is not in the page and causes no failure.
        del.fUninstLang = "ko,zh";
        assertTrue(del.mainProc());
        assertEquals(original, read("index.html"));
    }

    @Test
    void pageEditNeedsTheLanguageFile() throws Exception
    {
        String html = write("index.html", "<html>", "    <PARAM NAME=\"disp\"    VALUE=\"ja\">",
                "            disp=\"ja\"", "</html>");
        String original = read("index.html");

        // Without the language file the tool returns false and the page is not written.
        assertFalse(new SvfConfigIndexHtmlEdit().mainProc("console", html, path("missing.properties")));
        assertEquals(original, read("index.html"));
    }

    @Test
    void dotNetSetSvfConfigPathSetsBothKeysInEveryLocale() throws Exception
    {
        String[] locales = {"ja-JP", "en-US", "zh-CN"};
        for (String locale : locales)
        {
            // Each locale folder holds its own SvfConfig file named after that locale.
            write(locale + "/SvfConfig.file." + locale + ".properties", "SvfDllPath=old", "PropertiesDir=old/", "k=1");
        }
        DotNet_SetSvfConfigPath ap = new DotNet_SetSvfConfigPath();
        ap.fConfigPath = dir.toString();
        // Backslashes are written as forward slashes. PropertiesDir gets a trailing slash and
        // SvfDllPath does not, while other keys such as k stay as they were.
        ap.fDllPath = "C:\\Svf\\bin";
        ap.fPropertiesPath = "C:\\Svf\\prop";

        assertTrue(ap.mainProc(DotNet_SetSvfConfigPath.SVFCONFIG_FILEPATH_JA_JP));
        assertTrue(ap.mainProc(DotNet_SetSvfConfigPath.SVFCONFIG_FILEPATH_EN_US));
        assertTrue(ap.mainProc(DotNet_SetSvfConfigPath.SVFCONFIG_FILEPATH_ZH_CN));
        for (String locale : locales)
        {
            assertEquals(text("SvfDllPath=C:/Svf/bin", "PropertiesDir=C:/Svf/prop/", "k=1"),
                    read(locale + "/SvfConfig.file." + locale + ".properties"));
        }
        Files.delete(dir.resolve("zh-CN/SvfConfig.file.zh-CN.properties"));
        // Once that locale's file is deleted, the call for it fails.
        assertFalse(ap.mainProc(DotNet_SetSvfConfigPath.SVFCONFIG_FILEPATH_ZH_CN));
    }

    @Test
    void execChildReportsTheChildsExitCode() throws Exception
    {
        String script = write("child.sh", "exit 3");
        ExecChild ap = new ExecChild();

        // mainProc returns true when the command runs, whatever its exit code, and the exit code
        // lands in fResult.
        assertTrue(ap.mainProc("sh " + script));
        assertEquals(3, ap.fResult);
        ap.fResultName = path("result.txt");
        // The status and then the exit code are written as two lines to fResultName.
        ap.outputResult(true);
        assertEquals(text("true", "3"), read("result.txt"));
        // A command that cannot be started gives false.
        assertFalse(new ExecChild().mainProc(path("no-such-command")));
        Files.write(dir.resolve("big.txt"), new byte[1 << 20]);
        // The child writes a megabyte to standard output and must still finish inside the time
        // limit, which guards against it blocking on a full output pipe.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertTrue(new ExecChild().mainProc("cat " + path("big.txt"))));
    }

    @Test
    void fileBackupCopiesMatchesWithoutOverwriting() throws Exception
    {
        write("src/a.txt", "a");
        write("src/b.txt", "b");
        write("src/c.log", "c");
        write("dst/b.txt.bak", "old");

        // *.txt picks a.txt and b.txt. The existing b.txt.bak keeps its old content, and the
        // sources stay in place.
        assertTrue(new FileBackup().mainProc(path("src"), "*.txt", path("dst"), ".bak"));
        assertEquals(text("a"), read("dst/a.txt.bak"));
        assertEquals(text("old"), read("dst/b.txt.bak"));
        assertFalse(exists("dst/c.log.bak"));
        assertTrue(exists("src/a.txt"));
    }

    @Test
    void fileBackupPatternStartsAtTheBeginningOfTheName() throws Exception
    {
        for (String name : new String[] {"a.txt", "xa.txt", "axb", "xab"})
        {
            write("src/" + name, name);
        }
        Files.createDirectories(dir.resolve("dst"));

        // Patterns are anchored at the start of the name: a.txt does not match xa.txt, and x*b
        // does not match axb.
        assertTrue(new FileBackup().mainProc(path("src"), "a.txt", path("dst"), ".bak"));
        assertTrue(new FileBackup().mainProc(path("src"), "x*b", path("dst"), ".bak"));
        assertTrue(exists("dst/a.txt.bak") && exists("dst/xab.bak"));
        assertFalse(exists("dst/xa.txt.bak") || exists("dst/axb.bak"));
    }
}
