package app.media;

import java.text.Collator;

import app.util.Logger;

/**
 * Mixed string comparison tool: number, digital string and English string mixed sorting
 * When processing numbers and numeric strings, the default numerical value is less than string.
 * When two numbers are contrasted, the numeric values are compared; equal values are ordered by length.
 * When two strings are contrasted, the two strings are compared according to the "string comparison rules".
 */
public class MixedStringComparator {

    private static int compareText(String leftValue, String rightValue) {
        // Uses a Collator for the default locale, so text order follows the device language.
        Collator collator = Collator.getInstance();
        return collator.compare(leftValue, rightValue);
    }

    /**
     * Anything Float.valueOf accepts counts as numeric, such as "1e3", "NaN" or " 7 ".
     */
    private static boolean isNumeric(String str) {
        try {
            Float.valueOf(str).floatValue();
            return true;
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static int compareByLength(String leftValue, String rightValue) {
        int result = Integer.compare(leftValue.length(), rightValue.length()); // Compare length
        return result == 0 ? compareText(leftValue, rightValue) : result;
    }


    public static int compareNatural(String leftValue, String rightValue) {
        boolean leftIsNum = isNumeric(leftValue);
        boolean rightIsNum = isNumeric(rightValue);
        boolean allAreStr = !leftIsNum && !rightIsNum && (true);
        if (allAreStr) {
            return compareText(leftValue, rightValue);
        }
        // Numbers sort before text, so "10" comes before "abc".
        if (leftIsNum && !rightIsNum) {
            return -1;
        } else if (!leftIsNum && rightIsNum) {
            return 1;
        }
        /*
         * Both values are numeric here.
         */
        int result = Float.compare(Float.valueOf(leftValue), Float.valueOf(rightValue)); // This is for numeric comparison.
        // Values are compared as floats, so "16777217" and "16777216" compare equal. Ties go to
        // the shorter string and then to collation, so "2" comes before "2.0".
        return result == 0 ? compareByLength(leftValue, rightValue) : result;
    }
}
