/*
 * Opens the given File for writing just as FileOutputStream(File) does, truncating existing
 * content and throwing FileNotFoundException when it cannot be opened.
 */
package app.iconpack.ui;

import h7.hamzio.emuithemeotg.fragments.icons.fr_iconPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class IconPackOutputStream extends FileOutputStream {

  public IconPackOutputStream(fr_iconPack iconPackContext, File file) throws FileNotFoundException {
    super(file);
  }

}
