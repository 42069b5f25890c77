/*
 * Lets a SparseBooleanArray be stored in a Parcel, for example in saved instance state.
 * writeToParcel writes the entry count and then each key and value pair in index order. CREATOR
 * hands the Parcel to the private constructor, which reads the pairs back in that same order and
 * puts them into a new instance.
 */
package com.altedex.esign.activity.adapters;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {

  public static Parcelable.Creator<ParcelableSparseBooleanArray> CREATOR =
      new Parcelable.Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel source) {
          return new ParcelableSparseBooleanArray(source);
        }
        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
          return new ParcelableSparseBooleanArray[size];
        }
      };

  public ParcelableSparseBooleanArray() {
    super();
  }

  private ParcelableSparseBooleanArray(Parcel source) {
    // The read order must match writeToParcel exactly: first the count, then for each entry an int
    // key and a value written with writeValue. writeValue boxes the boolean, which is why
    // readValue returns a Boolean here.
    int size = source.readInt();
    for (int i = 0; i < size; i++) {
      int key = source.readInt();
      Boolean value = (Boolean) source.readValue(null);
      this.put(key, value);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    final int size = this.size();
    dest.writeInt(size);
    for (int i = 0; i < size; i++) {
      dest.writeInt(this.keyAt(i));
      dest.writeValue(this.valueAt(i));
    }
  }
}
