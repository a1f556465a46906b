/*
 * Static helpers that join strings and numbers, either with + or with StringBuilder chains. Other
 * helpers apply colors read from SharedPreferences to Android views, log a fragment through a
 * builder, and compare an XML node's text. The class holds no state between calls. Some builder
 * variants return a new builder, while others append to the caller's builder and leave their
 * result there.
 */
package app.text;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class TextUtils2 {

    public static String concatWithInt(String str, int n) {
        return str + n;
    }

    /**
     * Maps v linearly, for example v=5, min=2, scale=3, offset=1 gives (5-2)*3+1 = 10.
     */
    public static float scaleOffset(float v, float min, float scale, float offset) {
        return (v - min) * scale + offset;
    }
    /**
     * String.valueOf turns a null textValue into "null", so null adds 4 instead of throwing; "abc"
     * with start 2 gives 5.
     */
    public static int offsetByLength(String textValue, int start) {
        return start + String.valueOf(textValue).length();
    }
    public static String concatUri(String str, Uri obj) {
        return str + obj;
    }
    public static String concatFragment(
        String s,
        Fragment f,
        String s2
    ) {
        return s + f + s2;
    }
    /**
     * len only presizes the builder's capacity and does not limit its content; the builder is
     * returned so more can be appended.
     */
    public static StringBuilder newBuilderFour(
        int len,
        String txt1,
        String txt2,
        String txt3,
        String txt4
    ) {
        return new StringBuilder(len)
            .append(txt1)
            .append(txt2)
            .append(txt3)
            .append(txt4);
    }
    public static String concat(String str, String cls) {
        return str + cls;
    }
    public static String concat3(String str, String cls, String m) {
        return str + cls + m;
    }
    public static StringBuilder newBuilder(String cls) {
        return new StringBuilder().append(cls);
    }
    public static StringBuilder newBuilderTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
    /**
     * Appends to the caller's builder, so sb keeps a and b afterwards, and the returned string
     * includes anything sb already held.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);

        return sb.toString();
    } 
    /**
     * The parser's current position description goes after whatever sb already holds and before
     * txt.
     */
    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String txt) {
        sb.append(parser.getPositionDescription());
        sb.append(txt);
        return sb.toString();
    } 
    /**
     * Nothing is returned; the joined text stays in sb.
     */
    public static void appendSeparated(StringBuilder sb, String a, char sep, String b) {
        sb.append(a);
        sb.append(sep);
        sb.append(b);
    } 
    /**
     * Color.parseColor throws IllegalArgumentException when the stored or default string is not a
     * color it recognizes, such as "#RRGGBB"; the two methods below behave the same way.
     */
    public static void tintCheckBox(SharedPreferences prefs, String key, String def, CheckBox v) {
        v.setButtonTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString(key, def))));
    }
    public static void tintImageView(SharedPreferences prefs, String key, String def, ImageView v) {
        v.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString(key, def))));
    }

    public static void colorTextView(SharedPreferences prefs, String key, String def, TextView view) {
        view.setTextColor(Color.parseColor(prefs.getString(key, def)));
    }

    /**
     * The debug log line is the builder's full contents, including anything appended before this
     * call, followed by the fragment's string form.
     */
    public static void logFragment(StringBuilder sb, Fragment f, String tag) {
        sb.append(f);
        Log.d(tag, sb.toString());
    }

    /**
     * An index outside nodes makes item return null, so this throws; the comparison is exact and
     * case-sensitive.
     */
    public static boolean nodeText(NodeList nodes, int i, String text) {
        return nodes.item(i).getTextContent().equals(text);
    }

    /**
     * For example, len 8 with "id=" and 42 gives "id=42".
     */
    public static String concatInts(int len, String str, int n) {
        return new StringBuilder(len).append(str).append(n).toString();
    }

    public static String concatMixed(
        int len,
        String s1,
        int n,
        String s2,
        int m
    ) {
        return new StringBuilder(len)
            .append(s1)
            .append(n)
            .append(s2)
            .append(m)
            .toString();
    }

    public static String concatTwo(int len, String a, String b) {
        return new StringBuilder(len).append(a).append(b).toString();
    }

    public static String concatThree(int len, String s1, String s2, String s3) {
        return new StringBuilder(len)
            .append(s1)
            .append(s2)
            .append(s3)
            .toString();
    }

}
