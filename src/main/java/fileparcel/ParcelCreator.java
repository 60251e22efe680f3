/*
 * Rebuilds parcelled objects for three classes through one Parcelable.Creator whose kind, fixed at
 * construction, picks the class in both createFromParcel and newArray. Each branch reads its
 * fields strictly in sequence, so a read order that differs from the written one shifts every
 * later field.
 */
package fileparcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.country.Country;
import com.lb.country.Language;
import com.prisario.file.entity.OperationParam;

/**
 * One Parcelable.Creator for several parcelable classes, chosen by kind: 1 OperationParam,
 * 3 Country, 4 Language. Fields are read in the order each class's writeToParcel writes them.
 */
public class ParcelCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 1: {
                OperationParam param = new OperationParam(0);
                // Each boolean is read as one byte, any nonzero byte meaning true; position then
                // follows as an int.
                param.keepSource = in.readByte() != 0;
                param.isDirectory = in.readByte() != 0;
                param.position = in.readInt();
                return param;
            }
            case 3: {
                // Seven strings are read in this fixed order; any of them comes back null if it
                // was written as null.
                Country country = new Country();
                country.name = in.readString();
                country.code = in.readString();
                country.dialCode = in.readString();
                country.pinyin = in.readString();
                country.firstLetter = in.readString();
                country.sortKey = in.readString();
                country.region = in.readString();
                return country;
            }
            // Any kind other than 1 and 3, not only 4, yields a Language of two strings, name then
            // code.
            default: {
                Language language = new Language();
                language.name = in.readString();
                language.code = in.readString();
                return language;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Mirrors the choice in createFromParcel, so kind 4 and any unknown kind give Language
        // arrays.
        switch (kind) {
            case 1:
                return new OperationParam[size];
            case 3:
                return new Country[size];
            default:
                return new Language[size];
        }
    }
}
