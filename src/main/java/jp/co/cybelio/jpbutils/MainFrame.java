package jp.co.cybelio.jpbutils;

import java.awt.Frame;

/**
 * The window frame each tool creates on Windows. It is never shown and has no members of its own.
 */
public class MainFrame extends Frame
{
}
