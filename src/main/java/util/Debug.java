/*
 * Writes the text to standard output with a line break, unfiltered.
 */
package util;

/**
 * Diagnostic output.
 */
public class Debug {
    public static void println(String text) {
        System.out.println(text);
    }
}
