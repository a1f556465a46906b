// Stand-in for the image picker library's picked image (com.nguyenhoanglam:imagepicker, not served
// by any registry), under the name the app gives it. Only the file path is read by the app.
package e.f.a.j;

import android.os.Parcel;
import android.os.Parcelable;

public class c_2 implements Parcelable {

    // Absolute path of the picked image file.
    public String path;

    public c_2(String path) {
        this.path = path;
    }

    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in.readString());
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
