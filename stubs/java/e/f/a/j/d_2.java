// Stand-in for the image picker library's camera save path (com.nguyenhoanglam:imagepicker, not
// served by any registry), under the name the app gives it. Only the camera screen would use it.
package e.f.a.j;

import android.os.Parcel;
import android.os.Parcelable;

public class d_2 implements Parcelable {

    // The default: a "Camera" folder under the public Pictures folder.
    public static final d_2 d = new d_2("Camera", false);

    public String path;
    // True when path is a full path rather than a folder name under Pictures.
    public boolean isFullPath;

    public d_2(String path, boolean isFullPath) {
        this.path = path;
        this.isFullPath = isFullPath;
    }

    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel in) {
            return new d_2(in.readString(), in.readByte() != 0);
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (isFullPath ? 1 : 0));
    }
}
