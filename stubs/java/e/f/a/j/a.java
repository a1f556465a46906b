// Stand-in for the image picker library's configuration (com.nguyenhoanglam:imagepicker, not served
// by any registry), under the name and with the fields the app gives it. The app fills it in and
// passes it to ImagePickerActivity as the "ImagePickerConfig" extra.
package e.f.a.j;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class a implements Parcelable {

    // Colours as "#RRGGBB": toolbar, status bar, toolbar text, toolbar icons, progress bar and
    // background.
    public String b, c, d, e_4, f, g;
    // Camera only, multiple selection, folder mode, camera button.
    public boolean h, i, j, k;
    // Most images that may be selected.
    public int l;
    // Done button, folder screen title, image screen title, selection-limit message.
    public String m, n, o, p;
    // Where the camera saves.
    public d_2 q;
    // Always show the done button, keep the screen on.
    public boolean r, s;
    // Request code the picker is started with.
    public int t;
    // Images already selected.
    public ArrayList<c_2> u = new ArrayList<>();

    public a() {
    }

    public static final Creator<a> CREATOR = new Creator<a>() {
        @Override
        public a createFromParcel(Parcel in) {
            a config = new a();
            config.b = in.readString();
            config.c = in.readString();
            config.d = in.readString();
            config.e_4 = in.readString();
            config.f = in.readString();
            config.g = in.readString();
            boolean[] flags = new boolean[6];
            in.readBooleanArray(flags);
            config.h = flags[0];
            config.i = flags[1];
            config.j = flags[2];
            config.k = flags[3];
            config.r = flags[4];
            config.s = flags[5];
            config.l = in.readInt();
            config.m = in.readString();
            config.n = in.readString();
            config.o = in.readString();
            config.p = in.readString();
            config.q = in.readInt() != 0 ? d_2.CREATOR.createFromParcel(in) : null;
            config.t = in.readInt();
            config.u = in.createTypedArrayList(c_2.CREATOR);
            return config;
        }

        @Override
        public a[] newArray(int size) {
            return new a[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e_4);
        dest.writeString(f);
        dest.writeString(g);
        dest.writeBooleanArray(new boolean[]{h, i, j, k, r, s});
        dest.writeInt(l);
        dest.writeString(m);
        dest.writeString(n);
        dest.writeString(o);
        dest.writeString(p);
        dest.writeInt(q != null ? 1 : 0);
        if (q != null) {
            q.writeToParcel(dest, flags);
        }
        dest.writeInt(t);
        dest.writeTypedList(u);
    }
}
