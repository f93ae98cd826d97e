/*
 * Wraps text as a right-to-left, justified HTML paragraph: put BEFOR_STRING before it and
 * AFTER_STRING after it.
 */
package ir.brivobex.shahid.utils;

public class Consts {
    public static final String BEFOR_STRING = "<html><body><p style=\"line-height: 1cm;\" dir=\"rtl\"" +
            " align=\"justify\" >";
    public static final String AFTER_STRING = "</p> </body></html>";
}
