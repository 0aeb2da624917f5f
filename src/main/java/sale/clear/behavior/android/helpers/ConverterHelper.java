/*
 * Maps a boolean to the text 1 for true and 0 for false, for values cached as strings.
 */
package sale.clear.behavior.android.helpers;

public abstract class ConverterHelper {

    public static String ToBitString(boolean value) {
        return value ? "1" : "0";
    }
}
