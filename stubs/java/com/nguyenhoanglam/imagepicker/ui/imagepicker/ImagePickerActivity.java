// Stand-in for the image picker library's gallery screen (com.nguyenhoanglam:imagepicker, not served
// by any registry). It lists the image files in the device's public Pictures and DCIM folders and
// returns the tapped one, as the single image the app's config asks for.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import e.f.a.j.a;
import e.f.a.j.c_2;

public class ImagePickerActivity extends Activity {

    public a config;
    // The image files found, newest first; row n of the list shows images.get(n).
    public final ArrayList<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving without a tap (back, or a missing config) reports a cancel.
        setResult(RESULT_CANCELED);
        config = getIntent().getParcelableExtra("ImagePickerConfig");
        if (config == null) {
            finish();
            return;
        }
        if (config.s) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setTitle(config.o);

        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));

        ArrayList<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getParentFile().getName() + File.separator + image.getName());
        }
        ListView list = new ListView(this);
        if (config.g != null) {
            list.setBackgroundColor(Color.parseColor(config.g));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                if (config.d != null) {
                    row.setTextColor(Color.parseColor(config.d));
                }
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> pick(images.get(position)));
        setContentView(list);
    }

    /**
     * Adds the jpg, jpeg, png and webp files in folder and its subfolders; a missing or unreadable
     * folder adds nothing.
     */
    public void findImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(file);
            }
        }
    }

    /**
     * Returns the image in the "ImagePickerImages" list extra and closes the picker.
     */
    public void pick(File image) {
        ArrayList<c_2> picked = new ArrayList<>();
        picked.add(new c_2(image.getAbsolutePath()));
        Intent data = new Intent();
        data.putParcelableArrayListExtra("ImagePickerImages", picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
