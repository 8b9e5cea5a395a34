/*
 * Holds one custom attribute value read from layout XML, with a 1-based type code that decides
 * which field carries the value. parse reads a tag's attributes, takes the name and the last value
 * attribute seen, and stores a new instance in the caller's map under the capitalized name. Both
 * constructors hand the value to setValue, which casts it according to the type code through
 * IndexHelper.ordinal.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

import app.util.IndexHelper;

public final class ConstraintAttribute {
    /**
     * Set once in the constructors; setValue switches on this code minus 1.
     */
    public int mType;
    public float mFloatValue;
    public int mIntegerValue;
    public String mStringValue;
    public boolean mBooleanValue;
    public int mColorValue;

    public ConstraintAttribute(String name, int type, Object value) {
        this.mType = type;
        setValue(value);
    }

    /**
     * Only the type is taken from source; a null source throws NullPointerException.
     */
    public ConstraintAttribute(ConstraintAttribute source, Object value) {
        Objects.requireNonNull(source);
        // The value is taken from the argument, not from source.
        this.mType = source.mType;
        setValue(value);
    }

    // Reads one custom attribute from XML and stores it under its name with the first letter capitalized
    public static void parse(Context context, XmlPullParser xmlPullParser, HashMap<String, ConstraintAttribute> hashMap) {
        // Reads the attributes of the tag the parser is currently on.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser), R.styleable.CustomAttribute);
        int indexCount = obtainStyledAttributes.getIndexCount();
        String name = null;
        int type = 0;
        Object value = null;
        // If several value attributes are present, the last one read sets both type and value.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                name = obtainStyledAttributes.getString(index);
                if (name != null && name.length() > 0) {
                    // For example, "alpha" becomes "Alpha".
                    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                }
            } else if (index == 1) {
                // Codes map to fields through setValue: 6 gives ordinal 5, the boolean field.
                type = 6;
                value = Boolean.valueOf(obtainStyledAttributes.getBoolean(index, false));
            } else if (index == 3) {
                // Codes 3 and 4 have ordinals 2 and 3, which both fill mColorValue.
                type = 3;
                value = Integer.valueOf(obtainStyledAttributes.getColor(index, 0));
            } else if (index == 2) {
                type = 4;
                value = Integer.valueOf(obtainStyledAttributes.getColor(index, 0));
            } else if (index == 7) {
                type = 7;
                // The dimension is converted again as dp, using TypedValue.COMPLEX_UNIT_DIP.
                value = Float.valueOf(TypedValue.applyDimension(1, obtainStyledAttributes.getDimension(index, 0.0f), context.getResources().getDisplayMetrics()));
            } else if (index == 4) {
                // Code 7 has ordinal 6, which setValue also sends to mFloatValue, as with the dp
                // case above.
                type = 7;
                value = Float.valueOf(obtainStyledAttributes.getDimension(index, 0.0f));
            } else if (index == 5) {
                // Code 2 has ordinal 1 and fills mFloatValue; a missing float reads as NaN.
                type = 2;
                value = Float.valueOf(obtainStyledAttributes.getFloat(index, Float.NaN));
            } else if (index == 6) {
                // Code 1 has ordinal 0 and fills mIntegerValue, with -1 as the default.
                type = 1;
                value = Integer.valueOf(obtainStyledAttributes.getInteger(index, -1));
            } else if (index == 8) {
                // Code 5 has ordinal 4, the string field.
                type = 5;
                value = obtainStyledAttributes.getString(index);
            }
        }
        // Nothing is stored unless both a name and a value were read.
        if (!(name == null || value == null)) {
            // HashMap.put replaces any attribute stored earlier under the same name.
            hashMap.put(name, new ConstraintAttribute(name, type, value));
        }
        // The TypedArray is recycled only after all reads are done, as Android requires.
        obtainStyledAttributes.recycle();
    }

    // Stores the value in the field that matches the attribute's type
    public final void setValue(Object value) {
        // The value must match the class the case casts to, for example a Float for cases 1 and 6,
        // or a ClassCastException is thrown; any other case stores nothing.
        switch (IndexHelper.ordinal(this.mType)) {
            case 0:
                this.mIntegerValue = ((Integer) value).intValue();
                return;
            case 1:
            case 6:
                this.mFloatValue = ((Float) value).floatValue();
                return;
            case 2:
            case 3:
                this.mColorValue = ((Integer) value).intValue();
                return;
            case 4:
                this.mStringValue = (String) value;
                return;
            case 5:
                this.mBooleanValue = ((Boolean) value).booleanValue();
                return;
            default:
                // Covers ordinals with no field, such as -1 from code 0.
                return;
        }
    }
}
