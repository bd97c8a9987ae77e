/*
 * Gives tool tests helpers that write and read UTF-8 text files under a temporary folder JUnit
 * injects, resolving each name against that folder; productXml builds a menu file from them.
 */
package jp.co.cybelio.jpbutils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

/**
 * Files in a temporary folder for the tool tests.
 */
abstract class ToolTestSupport
{
    /**
     * JUnit sets this before each test, so every helper below depends on it being non-null.
     */
    @TempDir
    Path dir;

    static String text(String... lines)
    {
        StringBuilder sb = new StringBuilder();
        for (String line : lines)
        {
            // Every line, including the last, ends with '\n'; no lines give an empty string.
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    String path(String name)
    {
        return dir.resolve(name).toString();
    }

    String write(String name, String... lines) throws IOException
    {
        Path p = dir.resolve(name);
        // Lets names like "a/b.txt" create their subfolders first.
        Files.createDirectories(p.getParent());
        Files.write(p, text(lines).getBytes(StandardCharsets.UTF_8));
        return p.toString();
    }

    String read(String name) throws IOException
    {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    boolean exists(String name)
    {
        return Files.exists(dir.resolve(name));
    }

    /** A product menu whose first svfjpd_ item is installed in the folder "svf", after a uniconx_ item. */
    String productXml() throws IOException
    {
        // Only writes the folder paths into the XML; the ucx and svf folders themselves are not
        // created.
        return write("menu.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>", "<menu>", "<products>",
                "<item ID=\"uniconx_1\" PN=\"UniConX\"><directory>" + path("ucx") + "</directory></item>",
                "<item ID=\"svfjpd_1\" PN=\"SVF\"><directory>" + path("svf") + "</directory></item>",
                "</products>", "</menu>");
    }
}
