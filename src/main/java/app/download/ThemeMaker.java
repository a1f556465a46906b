/*
 * Builds a packaged theme from a base theme's asset folders and the saved colour preferences.
 * createTheme drives the run: it lists the app packages of the chosen base theme and picks file
 * names, framework folder, output folder and extension for the emui layout or the other one. It
 * then creates a working tree, with one folder per package under TEMP_DIR_ONE and top-level
 * content under TEMP_DIR_TWO, and copies, recolours and draws resources into it. packApps zips
 * each package folder into TEMP_DIR_TWO, and packTheme zips TEMP_DIR_TWO into the final archive.
 * Nearly every other method reads the fields set at the start of createTheme, so those methods
 * only work after createTheme has set them.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import app.iconpack.ui.IconRenderer;
import app.text.TextUtils2;

import h7.hamzio.emuithemeotg.R;
import h7.hamzio.emuithemeotg.fragments.colors.Fragment_Colors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static app.download.DownloadManager.copyStream;
import static app.download.DownloadManager.deleteRecursively;
import static app.download.DownloadManager.unzip;
import static app.download.StoragePaths.ASSETS_DIR;
import static app.download.StoragePaths.HIDDEN_PEACOCK_DIR;
import static app.download.StoragePaths.HUAWEI_THEMES_DIR;
import static app.download.StoragePaths.ICON_DIR;
import static app.download.StoragePaths.PEACOCK_DIR;
import static app.download.StoragePaths.TEMP_DIR_ONE;
import static app.download.StoragePaths.TEMP_DIR_TWO;
import static app.download.StoragePaths.hwThemesDir;
import static app.download.StoragePaths.separator;
import static h7.hamzio.emuithemeotg.MainActivity.pref_colors;
import static h7.hamzio.emuithemeotg.MainActivity.pref_fonts;
import static h7.hamzio.emuithemeotg.MainActivity.pref_settings;

public class ThemeMaker {

    /**
     * Chooses between the two layouts. It decides the theme file name, the framework folder, the
     * output folder, the archive extension, and whether copies are also written under a nightmode
     * folder (only when false).
     */
    public boolean emui;
    public Context context;

    /**
     * Name of the subfolder of ASSETS_DIR that supplies package folders, XML and drawables. It is
     * set from the "base" preference, default "dark", at the start of each createTheme run.
     */
    public String baseTheme;
    /**
     * Names of every entry in ASSETS_DIR/baseTheme. Each name becomes a working folder under
     * TEMP_DIR_ONE and, after packApps, an archive of the same name in TEMP_DIR_TWO. The list is
     * empty when that folder cannot be listed, which turns every per-package loop into a no-op.
     */
    public ArrayList<String> appPackages;
    /**
     * Path fragments placed between a package folder and a file name. Indices 0 to 2 line up with
     * the three source folders in copyXmlFiles, so reordering them sends files to the wrong place.
     * Index 3 is only read by applyColorsToXml.
     */
    public ArrayList<String> resourcePrefixes;
    /**
     * res subfolders whose asset files createTheme copies verbatim into each package.
     */
    public ArrayList<String> drawableDirs;
    /**
     * Top-level folders created in TEMP_DIR_TWO; packTheme adds these same three names as folders
     * of the final archive.
     */
    public ArrayList<String> wallpaperDirs;
    /**
     * Drawable folders relative to a package folder, created for every package both at its root
     * and under nightmode. Methods read them by index: 0 is the framework drawable folder used by
     * makeActionbarImages, and 1 is res/drawable-xxhdpi used by the contacts and background
     * images.
     */
    public ArrayList<String> resourceDirs;

    /**
     * Layout-specific names set in createTheme. themePath, themeTitle and themeExtension joined
     * together form the final archive path in packTheme.
     */
    public String
            backgroundFileName,
            themeFileName,
            frameworkPackage,
            themePath,
            themeExtension;

    /**
     * Input whose text, when non-empty, becomes the theme title; when the input itself is null,
     * createTheme uses defaultTitle instead.
     */
    public EditText titleInput;
    public String themeTitle;
    public String defaultTitle = null;

    /**
     * Only context, emui and titleInput are stored. The transparent action bar setting that
     * applyColors uses comes from Fragment_Colors.transparentActionbars, and createTheme takes its
     * own name argument.
     */
    public ThemeMaker(Context context, boolean transparentActionbars, boolean emui, EditText titleInput, String name) {
        this.context = context;
        this.emui = emui;
        this.titleInput = titleInput;
    }

    /**
     * Draws bitmapBottom at the origin, then bitmapTop with the given paint, onto a new 120x120
     * ARGB_8888 bitmap. Neither input is scaled, so pixels beyond 120 are cut off and a smaller
     * input leaves transparent area. With the DST_OVER paint from createDstOverPaint, the top
     * bitmap only shows where the bottom one left pixels transparent, so a tinted icon appears in
     * front of its circular tile.
     */
    public static Bitmap composeBitmaps(Bitmap bitmapBottom, Bitmap bitmapTop, Paint paint) {
        Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmapBottom, 0, 0, null);
        canvas.drawBitmap(bitmapTop, 0, 0, paint);
        return bmp;
    }

    /**
     * Runs the whole build in a fixed order: set up names and folders, write description.xml, draw
     * base images, copy XML and drawables, make icons, recolour XML, add wallpapers and data, then
     * pack. installIcons, together with emui, picks the icon step. installTheme extracts
     * "<name>.zip" from the app's themes folder and skips copyMods and copyIconPack. name is only
     * used for that archive.
     */
    public void createTheme(boolean installTheme, boolean installIcons, String name) {

        baseTheme = pref_colors.getString("base", "dark");

        // Create list of apps
        ArrayList<String> listAppsDir = new ArrayList<>();
        Log.d("Theme_Maker", "listApps: " + pref_colors.getString("base", "dark"));
        try {
            // The base name is read from the preferences again here, with the same key and default
            // as baseTheme. If the folder is missing, list() returns null, requireNonNull throws,
            // the catch logs it, and appPackages stays empty.
            String AppsDir = ASSETS_DIR + separator + pref_colors.getString("base", "dark");
            File f = new File(AppsDir);
            String[] str = Objects.requireNonNull(f.list());
            // Every entry is added, files as well as folders, in the order File.list() returns
            // them, which is not guaranteed to be sorted.
            for (Object tmp_str : Arrays.asList(str).toArray()) {
                listAppsDir.add(tmp_str.toString());
                Log.d("Theme_Maker", "listApps: Adding " + tmp_str);
                Log.d("Theme_Maker", "listApps: Adding " + pref_colors.getString("base", "dark"));
            }
        } catch (Exception e) {
            Log.e("Theme_Maker", "listApps: " + e.getLocalizedMessage());
        }
        appPackages = listAppsDir;
        Log.d("Theme_Maker", "list_apps: " + baseTheme);
        // created list of default apps

        // Clear resource prefixes
        if (resourcePrefixes != null) {
            resourcePrefixes.clear();
        }

        // Setup for EMUI
        if (emui) {
            // In the emui layout the theme values file is theme.xml, framework drawables go under
            // framework-res-hwext, and the archive ends in .hwt.
            themeFileName = "theme.xml";
            frameworkPackage = "framework-res-hwext";
            backgroundFileName = "background_emui.9.png";
            // The alt_save preference switches between two storage constants for the output
            // folder; packTheme creates whichever one is chosen.
            themePath = !pref_settings.getBoolean("alt_save", false) ? HUAWEI_THEMES_DIR : hwThemesDir;
            Log.d("Theme_Maker", "THEME_PATH: " + themePath);
            themeExtension = ".hwt";
            // Setup for MIUI
        } else {
            // The other layout has its own values file name, framework folder and background file
            // name, and writes into PEACOCK_DIR with the .mtz extension.
            frameworkPackage = "framework-miui-res";
            backgroundFileName = "background.9.png";
            themePath = PEACOCK_DIR;
            themeExtension = ".mtz";
            themeFileName = "theme_values.xml";
        }

        // Populate for resource directories (DO NOT MOVE OR CHANGE THE ORDER OF THIS!)
        resourcePrefixes = new ArrayList<>();
        // With prefix i, a file lands at TEMP_DIR_ONE, then the package, then the prefix, then its
        // name. For example, index 1 puts the theme file of package P at
        // TEMP_DIR_ONE/P/framework-res/ with separator between the parts. The explicit indices
        // only restate the list order.
        resourcePrefixes.add(0, separator);
        resourcePrefixes.add(1, separator + "framework-res" + separator);
        resourcePrefixes.add(2, separator + frameworkPackage + separator);
        resourcePrefixes.add(3, separator + "nightmode" + separator);

        // Create the temporary apps directory
        new File(TEMP_DIR_ONE).mkdirs();

        // Non-nightmode drawable-dirs
        drawableDirs = new ArrayList<>();
        // Only these two res subfolders are copied from assets by the drawable loop; other res
        // subfolders of the base theme are not copied there.
        drawableDirs.add("drawable");
        drawableDirs.add("drawable-xxhdpi");
        // Wallpapers to make
        wallpaperDirs = new ArrayList<>();
        wallpaperDirs.add("wallpaper");
        wallpaperDirs.add("unlock");
        wallpaperDirs.add("preview");
        // Resource directories, accessed by index below
        resourceDirs = new ArrayList<>();

        // Index 2 is empty, so creating it only makes the package folder itself. Index 4 gives
        // res/drawable, which makeHuaweiIcons writes into.
        resourceDirs.add(frameworkPackage + separator + "res" + separator + "drawable-xxhdpi" + separator);
        resourceDirs.add("res" + separator + "drawable-xxhdpi" + separator);
        resourceDirs.add("");
        resourceDirs.add("framework-res" + separator + "res" + separator + "drawable-xxhdpi" + separator);
        resourceDirs.add("res" + separator + "drawable" + separator);

        try {
            // mkdirs reports failure by returning false rather than throwing. A folder that cannot
            // be created goes unnoticed here and only shows up later, when a write into it fails.
            for (String wallpaperDir : wallpaperDirs) {
                String path = TEMP_DIR_TWO + separator + wallpaperDir;
                new File(path).mkdirs();
            }
            // Every resource folder is made twice for every package, once at the package root and
            // once under nightmode, whatever the layout. The nightmode copies are only filled when
            // emui is false.
            for (String resource : resourceDirs) {
                for (String appPackage : appPackages) {
                    String path = TEMP_DIR_ONE + separator + appPackage + separator + resource;
                    new File(path).mkdirs();
                    String pathNight = TEMP_DIR_ONE + separator + appPackage + separator + "nightmode" + separator + resource;
                    new File(pathNight).mkdirs();
                    // Creating the same fonts folder on each pass does nothing more, because
                    // mkdirs on an existing folder only returns false.
                    String pathWallpapers = TEMP_DIR_TWO + separator + "fonts";
                    new File(pathWallpapers).mkdirs();
                }
            }
        } catch (Exception e) {
            Log.d("Theme_Maker", "make_dirs: " + e.getLocalizedMessage());
        }

        // The title is the input's text if that is non-empty. Otherwise it is the icon_pack
        // preference, a space and the preset preference, and it is defaultTitle when the input
        // itself is null. For example, an empty input with icon_pack "Round" and no preset gives
        // "Round " with a trailing space, which then appears in the description and in the archive
        // name.
        themeTitle = titleInput != null ? !String.valueOf(titleInput.getText()).equals("") ? String.valueOf(titleInput.getText()) : pref_colors.getString("icon_pack", "Peafowl Themer") + " " + pref_colors.getString("preset", "") : defaultTitle;

        // description.xml sits at the top of TEMP_DIR_TWO, so packTheme includes it as a top-level
        // file of the final archive.
        String descFile = TEMP_DIR_TWO + separator + "description.xml";
        if (emui) {   // EMUI
            try {
                // Builds the emui description under one root element: title, title-cn, author,
                // designer, version 10, font and font-cn.
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                Document doc = docBuilder.newDocument();

                // Root element
                Element rootElement = doc.createElement("HwTheme");
                doc.appendChild(rootElement);

                Element title = doc.createElement("title");
                rootElement.appendChild(title);
                // The title text is themeTitle with a fixed suffix, and the same text goes into
                // both title elements.
                title.appendChild(doc.createTextNode(themeTitle + "_By ThemeDesigner"));

                Element nameCn = doc.createElement("title-cn");
                rootElement.appendChild(nameCn);
                nameCn.appendChild(doc.createTextNode(themeTitle + "_By ThemeDesigner"));

                Element author = doc.createElement("author");
                rootElement.appendChild(author);
                author.appendChild(doc.createTextNode("ThemeDesigner"));

                Element designer = doc.createElement("designer");
                rootElement.appendChild(designer);
                designer.appendChild(doc.createTextNode("ThemeDesigner"));

                Element version = doc.createElement("version");
                rootElement.appendChild(version);
                version.appendChild(doc.createTextNode("10"));

                Element font = doc.createElement("font");
                rootElement.appendChild(font);
                // The font name comes from the fonts preferences, not the colour ones; it is
                // "default" when none was chosen.
                font.appendChild(doc.createTextNode(pref_fonts.getString("font_name", "default")));

                Element fontCn = doc.createElement("font-cn");
                rootElement.appendChild(fontCn);
                fontCn.appendChild(doc.createTextNode(pref_fonts.getString("font_name", "default")));

                // Write XML file
                Transformer transformer = TransformerFactory.newInstance().newTransformer();

                // Output is indented UTF-8 XML 1.0 with the declaration kept.
                Properties outFormat = new Properties();
                outFormat.setProperty(OutputKeys.INDENT, "yes");
                outFormat.setProperty(OutputKeys.METHOD, "xml");
                outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
                outFormat.setProperty(OutputKeys.VERSION, "1.0");
                outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");

                transformer.setOutputProperties(outFormat);

                // Only the root element is transformed; since it is the document's single child,
                // the written file holds the whole description.
                DOMSource domSource = new DOMSource(doc.getDocumentElement());
                File destinationFile = new File(descFile);
                StreamResult result = new StreamResult(destinationFile);
                // The transform overwrites any description left from an earlier run.
                transformer.transform(domSource, result);

            } catch (Exception e) {
                // A failure is only logged and the build goes on, so the archive is then packed
                // without a description.
                Log.e("Theme_Maker", "cp_description: " + e.getLocalizedMessage());
            }
        } else {   // MIUI
            try {
                // The other layout uses a different root element and adds uiVersion 9, but writes
                // no font entries.
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

                Document doc = docBuilder.newDocument();

                // Root element
                Element rootElement = doc.createElement("MIUI-Theme");
                doc.appendChild(rootElement);

                Element title = doc.createElement("title");
                rootElement.appendChild(title);
                title.appendChild(doc.createTextNode(themeTitle + "_By ThemeDesigner"));

                Element designer = doc.createElement("designer");
                rootElement.appendChild(designer);
                designer.appendChild(doc.createTextNode("ThemeDesigner"));

                Element author = doc.createElement("author");
                rootElement.appendChild(author);
                author.appendChild(doc.createTextNode("ThemeDesigner"));

                Element version = doc.createElement("version");
                rootElement.appendChild(version);
                version.appendChild(doc.createTextNode("10"));

                Element uiVersion = doc.createElement("uiVersion");
                rootElement.appendChild(uiVersion);
                uiVersion.appendChild(doc.createTextNode("9"));

                // Write XML file
                Transformer transformer = TransformerFactory.newInstance().newTransformer();

                Properties outFormat = new Properties();
                outFormat.setProperty(OutputKeys.INDENT, "yes");
                outFormat.setProperty(OutputKeys.METHOD, "xml");
                // Only this layout marks the document as standalone in its declaration.
                outFormat.setProperty(OutputKeys.STANDALONE, "yes");
                outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
                outFormat.setProperty(OutputKeys.VERSION, "1.0");
                outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");


                transformer.setOutputProperties(outFormat);

                DOMSource domSource = new DOMSource(doc.getDocumentElement());
                File destinationFile = new File(descFile);
                StreamResult result = new StreamResult(destinationFile);
                transformer.transform(domSource, result);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // These calls have no catch around them, so a file that cannot be opened inside them ends
        // createTheme with an exception. makeActionbarImages writes into the framework drawable
        // folder and makeBackgroundImages into res/drawable-xxhdpi, each for the package root and
        // for its nightmode folder.
        for (String appPackage : appPackages) {
            makeActionbarImages(appPackage);
            makeActionbarImages(appPackage + separator + "nightmode");
            makeBackgroundImages(appPackage + separator + "nightmode");
            makeBackgroundImages(appPackage);
            makeBackgroundImages(appPackage + separator + "nightmode");
        }

        // Only index 0 is read below. It names framework-res-hwext for both layouts, so for emui
        // it is the same folder as resourceDirs index 0.
        ArrayList<String> bgsOrder = new ArrayList<>();
        bgsOrder.add("framework-res-hwext" + separator + "res" + separator + "drawable-xxhdpi" + separator);
        bgsOrder.add("res" + separator + "drawable-xxhdpi" + separator);
        bgsOrder.add("");
        bgsOrder.add("framework-res" + separator + "res" + separator + "drawable-xxhdpi" + separator);


        // Custom background section

        if (!Fragment_Colors.pickedImages.isEmpty()) {
            // Only the first picked image is used, and the same file is copied into every package.
            // With emui the target equals the background file makeActionbarImages wrote, so the
            // picked image replaces that generated tile. A failed copy is only logged.
            e.f.a.j.c_2 pickedImage = Fragment_Colors.pickedImages.get(0);
            String path;
            for (String appPackage : appPackages) {
                path = pickedImage.path;
                File origCustomImage = new File(path);
                path = TEMP_DIR_ONE + separator + appPackage + separator + bgsOrder.get(0) + backgroundFileName;
                File destCustomImage = new File(path);

                try {
                    copyStream(new FileInputStream(origCustomImage), new FileOutputStream(destCustomImage));
                } catch (Exception e) {
                    Log.d("Theme_Maker", "cp_Custom_bg: " + e.getLocalizedMessage());
                }
            }
        }
        // XML copying comes before the drawable copies below and before applyColorsToXml, which
        // can only recolour theme files that are already in place.
        copyXmlFiles();


        // Reassigned on every pass. list() returns null for a missing folder, so a base theme
        // lacking one of the drawable folders copies nothing for it.
        String[] list = null;
        for (String appPackage : appPackages) {
            for (String resource : drawableDirs) {
                File path = new File(ASSETS_DIR + separator + baseTheme + separator + appPackage + separator + "res" + separator + resource);
                try {
                    list = path.list();
                } catch (Exception e) {
                    Log.e("Theme_Maker", "cp_resources: " + e.getLocalizedMessage());
                }
                if (list != null) {
                    for (String str : list) {
                        try {

                            // These verbatim copies run after makeBackgroundImages, so an asset
                            // with the same name as a generated image, such as background.9.png,
                            // replaces it. A subfolder in the listing cannot be opened as a stream
                            // and is skipped by the catch.
                            FileInputStream fis = new FileInputStream(path + separator + str);
                            File dstFile = new File(TEMP_DIR_ONE + separator + appPackage + separator + "res" + separator + resource + separator + str);
                            copyStream(fis, new FileOutputStream(dstFile));

                            // Nightmode copies are made only for the non-emui layout. This matches
                            // packApps, which packs the nightmode folder only in that case.
                            if (!emui) {

                                fis = new FileInputStream(path + separator + str);
                                dstFile = new File(TEMP_DIR_ONE + separator + appPackage + separator + "nightmode" + separator + "res" + separator + resource + separator + str);
                                copyStream(fis, new FileOutputStream(dstFile));

                            }
                        } catch (Exception e) {
                            Log.e("Theme_Maker", "cp_resources: " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }

        // There are four cases. With icons and not emui, settings icons are drawn from assets.
        // With icons and emui, makeHuaweiIcons draws its fixed set. Without icons and with emui,
        // the stock settings theme files are copied. Without icons and not emui, nothing happens
        // here.
        if (installIcons && !emui) {
            copyMiSettingsIcons();
        } else if (installIcons) {
            makeHuaweiIcons();
        } else if (emui) {
            copyStockSettings();
        }

        // Order matters here: the contacts images overwrite same-named asset copies, and
        // recolouring reads the XML copied above. Files that copyMods unzips later are packed
        // without recolouring.
        createContactsBackgrounds();
        applyColorsToXml();
        copyWallpapers();
        drawDialNumThumbs();
        drawScrubberFramework();
        drawScrubberSettings();
        drawScrubberSystemui();
        // copyDataZip deletes TEMP_DIR_TWO/icons, so it has to come before copyIconPack, which
        // writes a new icons archive there.
        copyDataZip();

        if (!installTheme) {
            copyMods();
            copyIconPack();
        }
        if (installTheme) {
            // The archive is extracted into the external storage root, not into the working
            // folders. A failed extraction is printed and the build still packs.
            File theme = new File(Environment.getExternalStorageDirectory() + separator);
            // The archive is the one named by the name argument, "<name>.zip" in the app's themes folder
            String themeNameb = context.getExternalFilesDir("themes") + separator + name + ".zip";

            File filer = new File(themeNameb);
            try {
                unzip(filer, theme);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // For the non-emui layout, the first home and lock wallpapers copied by copyWallpapers get
        // fixed names. renameTo just returns false when a source file is absent.
        if (!emui) {
            renameWallpaper("home_wallpaper_0.jpg", "default_wallpaper.jpg");
            renameWallpaper("unlock_wallpaper_0.jpg", "default_lock_wallpaper.jpg");
        }


        // packApps has to run first, because packTheme collects the per-package archives it leaves
        // in TEMP_DIR_TWO.
        packApps();
        packTheme();
    }

    // Pack apps and add framework-res
    public final void packApps() {

        // Zips each listed package's working folder into an archive in TEMP_DIR_TWO, then packs
        // one fixed package folder separately. One set of options, deflate at the highest level,
        // is used for every archive here.
        ZipParameters packOptions = new ZipParameters();
        packOptions.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        packOptions.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);

        for (String appPackage : appPackages) {

            String appPath = TEMP_DIR_ONE + separator + appPackage;
            try {
                // The archive is named exactly like the package, with no extension; packTheme
                // later adds it as a plain file.
                ZipFile zipFile = new ZipFile(TEMP_DIR_TWO + separator + appPackage);

                String resPath = appPath + separator + "res";
                String resPathNight = appPath + separator + "nightmode";
                String frameworkPath = appPath + separator + frameworkPackage;
                String frameworkResPath = appPath + separator + "framework-res";

                // The res, framework and framework-res folders are added with their contents. The
                // two framework folders exist for every listed package because createTheme made
                // them from resourceDirs. A failure skips the rest of this package and is logged
                // with its name.
                zipFile.addFolder(resPath, packOptions);
                String path = TEMP_DIR_ONE + separator + appPackage + separator + themeFileName;
                File ThemeFile = new File(path);
                Log.d("Theme_Maker", "PackApps: " + ThemeFile.toString());
                Log.d("Theme_Maker", "PackApps: " + ThemeFile.exists());

                zipFile.addFolder(frameworkPath, packOptions);
                zipFile.addFolder(frameworkResPath, packOptions);
                // The theme values file sits at the package root and is added only when present,
                // since not every package has one.
                if (ThemeFile.exists()) {
                    ArrayList<File> files = new ArrayList<>();
                    files.add(ThemeFile);
                    zipFile.addFiles(files, packOptions);
                    Log.d("Theme_Maker", "PackApps:  + adding");
                }

                // The non-emui layout also packs the whole nightmode folder and an optional
                // theme_fallback.xml from the package root.
                if (!emui) {
                    zipFile.addFolder(resPathNight, packOptions);
                    String fallbackPath = TEMP_DIR_ONE + separator + appPackage + separator + "theme_fallback.xml";
                    File ThemeFallbackFile = new File(fallbackPath);
                    if (ThemeFallbackFile.exists()) {
                        ArrayList<File> files = new ArrayList<>();
                        files.add(ThemeFallbackFile);
                        zipFile.addFiles(files, packOptions);
                        Log.d("Theme_Maker", "PackApps:  + adding fallback xml");
                    }

                }
            } catch (Exception e) {
                Log.e("Theme_Maker", "PackApps: " + e.getLocalizedMessage() + " " + appPackage);
            }
        }

        // Pack Gmail
        File gmailTest = new File(TEMP_DIR_ONE + separator + "com.google.android.gm" + separator + themeFileName);
        // This fixed package folder is packed only when its theme file exists, and only its
        // top-level files go into an archive of the same name in TEMP_DIR_TWO. listFiles runs
        // outside the try, but the folder exists because the file inside it was just found.
        if (gmailTest.exists()) {
            String baseDir = TEMP_DIR_ONE + separator + "com.google.android.gm";
            File basePath = new File(baseDir);
            ArrayList<File> a = new ArrayList<>(Arrays.asList(Objects.requireNonNull(basePath.listFiles())));

            try {
                ZipFile zipFile = new ZipFile(TEMP_DIR_TWO + separator + "com.google.android.gm");
                ArrayList<File> files = new ArrayList<>();
                // listFiles also returns subfolders; the isFile check keeps only regular files.
                for (int i = 0; i < a.size(); i++) {
                    File file = a.get(i);
                    if (file != null && file.exists() && file.isFile()) {
                        files.add(file);
                    }
                }

                zipFile.addFiles(files, packOptions);
            } catch (Exception e) {
                Log.e("Theme_Maker", "PackApps: " + e.getLocalizedMessage() + " com.google.android.gm");
            }
        }
    }

    // Packs Theme
    public final void packTheme() {

        ZipParameters packOptions = new ZipParameters();
        packOptions.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        packOptions.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);

        // TEMP_DIR_TWO exists by now because createTheme made its wallpaper subfolders. The
        // listing sits outside the try, so without it requireNonNull would throw out of this
        // method.
        File aa = new File(TEMP_DIR_TWO);
        new File(themePath).mkdirs();
        ArrayList<File> a = new ArrayList<>(Arrays.asList(Objects.requireNonNull(aa.listFiles())));
        try {
            // The path is a plain concatenation with no separator inserted. With a themePath
            // ending in a separator, the title "Round " and ".hwt", the file is "Round .hwt" in
            // that folder.
            ZipFile zipFile = new ZipFile(themePath + themeTitle + themeExtension);
            ArrayList<File> files = new ArrayList<>();
            // The top-level files of TEMP_DIR_TWO are collected: the per-package archives,
            // description.xml, the icons archive when one was made, and any other file extracted
            // there.
            for (int i = 0; i < a.size(); i++) {
                File file = a.get(i);
                if (file != null && file.exists() && file.isFile()) {
                    files.add(file);
                }
            }

            String UpperDir_Previews = TEMP_DIR_TWO + separator + "preview";
            String UpperDir_Compl = TEMP_DIR_TWO + separator + "unlock";
            String UpperDir_Compl2 = TEMP_DIR_TWO + separator + "wallpaper";
            String fonts = TEMP_DIR_TWO + separator + "fonts";

            // The four content folders are added before the loose files; createTheme created all
            // four of them.
            zipFile.addFolder(UpperDir_Previews, packOptions);
            zipFile.addFolder(UpperDir_Compl, packOptions);
            zipFile.addFolder(UpperDir_Compl2, packOptions);
            zipFile.addFolder(fonts, packOptions);

            zipFile.addFiles(files, packOptions);
        } catch (Exception e) {
            Log.e("Theme_Maker", "PackTheme: " + e.getLocalizedMessage());
        }
    }

    /**
     * Packs the top-level files of ICON_DIR, together with its dynamic_icons folder, into
     * TEMP_DIR_TWO/icons, which packTheme then adds as a plain file. It is only called when
     * installTheme is false.
     */
    public final void copyIconPack() {
        ArrayList<File> files;
        ZipParameters packOptions = null;
        ZipFile zipFile;
        try {
            packOptions = new ZipParameters();
            packOptions.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            packOptions.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            File aa = new File(ICON_DIR);
            // Throws if ICON_DIR is missing; the catch logs it and the theme is packed without
            // icons.
            ArrayList<File> a = new ArrayList<>(Arrays.asList(Objects.requireNonNull(aa.listFiles())));
            zipFile = new ZipFile(TEMP_DIR_TWO + separator + "icons");
            files = new ArrayList<>();
            // Every listing entry is logged, but only regular files are packed; subfolders other
            // than dynamic_icons are left out.
            for (int i = 0; i < a.size(); i++) {
                File file = a.get(i);
                Log.d("Theme_Maker", "cp_icon_pack: " + a.get(i));
                if (file != null && file.exists() && file.isFile()) {
                    files.add(file);
                }
            }
            try {
                // mkdirs makes sure the folder exists before it is added. This inner try lets the
                // loose files still be packed if adding the folder fails.
                String dPath = ICON_DIR + separator + "dynamic_icons";
                new File(dPath).mkdirs();
                zipFile.addFolder(dPath, packOptions);
            } catch (Exception e) {
                Log.d("Theme_Maker", "cp_icon_pack: Error 1 " + e.getLocalizedMessage());
            }
            zipFile.addFiles(files, packOptions);
        } catch (Exception e) {
            Log.d("Theme_Maker", "cp_icon_pack: Error 2 " + e.getLocalizedMessage());
        }
    }

    /**
     * Writes solid-colour images into the contacts package, both at res/drawable-xxhdpi and under
     * nightmode: first in the dialpad colour for the names in keep, then in the background colour
     * for those in convert. The same 50x50 bitmap is reused, so the keep files have to be written
     * before it is repainted.
     */
    public final void createContactsBackgrounds() {

        Bitmap monet = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint1.setColor(Color.parseColor(pref_colors.getString("color_background", "#ff202124")));
        paint.setColor(Color.parseColor(pref_colors.getString("color_dialpad", "#ff303134")));

        // With zero corner radii this is a plain rectangle covering the whole bitmap.
        canvas.drawRoundRect(new RectF(0, 0, 50, 50), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        // File names painted with the background color
        ArrayList<String> convert = new ArrayList<>();
        convert.add("people_background.9.png");
        convert.add("contact_detail_list_background.9.png");
        convert.add("contact_detail_default_photo.9.png");
        convert.add("contact_detail_content_bg.9.png");

        // File names painted with the dialpad color
        ArrayList<String> keep = new ArrayList<>();
        keep.add("contact_dialpad.9.png");
        keep.add("dialpad_background_drawable.9.png");
        keep.add("header_background4.9.png");
        keep.add("header_background2.9.png");
        keep.add("header_background0.9.png");
        keep.add("header_background1.9.png");
        keep.add("contact_detail_list_item_bg_top_n.9.png");
        keep.add("contact_detail_list_item_bg_top_p.9.png");
        keep.add("dialer_background_pad.9.png");
        keep.add("dialerpad_background.9.png");

        for (String resource : keep) {
            // resourceDirs index 1 is res/drawable-xxhdpi plus a separator. So the first name goes
            // to TEMP_DIR_ONE/com.android.contacts/res/drawable-xxhdpi/contact_dialpad.9.png, with
            // separator between the parts.
            String path = TEMP_DIR_ONE + separator + "com.android.contacts" + separator + resourceDirs.get(1) + resource;
            String path2 = TEMP_DIR_ONE + separator + "com.android.contacts" + separator + "nightmode" + separator + resourceDirs.get(1) + resource;
            FileOutputStream out;
            FileOutputStream out2;
            try {
                out = new FileOutputStream(path);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                monet.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                out2 = new FileOutputStream(path2);
                monet.compress(Bitmap.CompressFormat.PNG, 100, out2);
                out2.flush();
                out2.close();
            } catch (Exception e) {
                Log.d("Theme_Maker", "np_contacts: Error " + e.getLocalizedMessage());
            }
        }

        // The second fill is drawn over the first. With opaque colours, such as the defaults, it
        // replaces the dialpad colour completely. A background colour with alpha below ff, for
        // example #80202124, would blend with the #ff303134 beneath it.
        canvas.drawRoundRect(new RectF(0, 0, 50, 50), 0, 0, paint1);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        for (String resource : convert) {
            String path = TEMP_DIR_ONE + separator + "com.android.contacts" + separator + resourceDirs.get(1) + resource;
            String path2 = TEMP_DIR_ONE + separator + "com.android.contacts" + separator + "nightmode" + separator + resourceDirs.get(1) + resource;
            FileOutputStream out;
            FileOutputStream out2;
            try {
                out = new FileOutputStream(path);
                monet.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                out2 = new FileOutputStream(path2);
                monet.compress(Bitmap.CompressFormat.PNG, 100, out2);
                out2.flush();
                out2.close();
            } catch (Exception e) {
                Log.d("Theme_Maker", "np_contacts: Error " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Renames a file inside TEMP_DIR_TWO/wallpaper. The boolean from renameTo is ignored, so a
     * missing source leaves the folder unchanged and raises no error.
     */
    public final void renameWallpaper(String old, String newName) {
        File from = new File(TEMP_DIR_TWO + separator + "wallpaper", old);
        File to = new File(TEMP_DIR_TWO + separator + "wallpaper", newName);
        from.renameTo(to);
    }

    /**
     * Returns null for a null logo. Otherwise it fills a 120x120 circle with the settings icon
     * colour and draws the logo with DST_IN, which keeps that colour only where the logo is
     * opaque; the result is the logo's shape in that colour. The logo is not scaled, so only its
     * top-left 120x120 pixels count.
     */
    public final Bitmap makeCircleIcon(Bitmap logo) {

        Bitmap Dicon = null;
        if (logo != null) {
            Paint iPaint = new Paint();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff000000"));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Rect rect = new Rect(0, 0, 120, 120);

            Dicon = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(Dicon);
            float[] radius = new float[8];

            // The eight values are the x and y radii of the four corners. A radius of 60 on a 120
            // square turns the rounded rectangle into a full circle.
            radius[0] = 60f;
            radius[1] = 60f;
            radius[2] = 60f;
            radius[3] = 60f;
            radius[4] = 60f;
            radius[5] = 60f;
            radius[6] = 60f;
            radius[7] = 60f;

            RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
            canvas.drawARGB(0, 0, 0, 0);
            iPaint.setAntiAlias(true);
            iPaint.setColor(Color.parseColor(pref_colors.getString("color_icons_settings", "#ffffffff")));
            roundRectShape.resize(120f, 120f);
            roundRectShape.draw(canvas, iPaint);

            iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(logo, 0f, 0f, paint);
            canvas.drawBitmap(Dicon, rect, rect, iPaint);
        }

        return Dicon;
    }

    /**
     * Returns a 120x120 circle filled with the tiles colour, default #ff009688. makeHuaweiIcons
     * passes it as the second bitmap of each mask call.
     */
    public final Bitmap makeTilesIcon() {
        Paint iPaint = new Paint();

        Rect rect = new Rect(0, 0, 120, 120);

        Bitmap monet = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);
        float[] radius = new float[8];

        radius[0] = 60f;
        radius[1] = 60f;
        radius[2] = 60f;
        radius[3] = 60f;
        radius[4] = 60f;
        radius[5] = 60f;
        radius[6] = 60f;
        radius[7] = 60f;

        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
        canvas.drawARGB(0, 0, 0, 0);
        iPaint.setAntiAlias(true);
        iPaint.setColor(Color.parseColor(pref_colors.getString("color_tiles_settings", "#ff009688")));
        roundRectShape.resize(120f, 120f);
        roundRectShape.draw(canvas, iPaint);

        iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(monet, rect, rect, iPaint);

        return monet;
    }

    /**
     * DST_OVER draws new pixels behind what is already there. The opaque black colour gives the
     * paint full alpha, so bitmaps drawn with it are not faded.
     */
    public final Paint createDstOverPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        return paint;
    }

    /**
     * Extracts data.zip from the hidden folder into the external storage root, then deletes
     * TEMP_DIR_TWO/icons. File.delete only removes a file or an empty folder, and it reports
     * failure by returning false. A failed extraction is printed and skips the delete.
     */
    public void copyDataZip() {
        File theme = new File(Environment.getExternalStorageDirectory() + separator);
        File filer = new File(HIDDEN_PEACOCK_DIR + separator + "dream_pixel" + separator + "data.zip");
        try {
            unzip(filer, theme);
            new File(TEMP_DIR_TWO + separator + "icons").delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an 87x141 image with two bands. The whole area is first filled with dialer_text,
     * then the top 87x100 with color_dialer, so rows 0 to 99 take the dialer colour and the bottom
     * 41 rows the text colour. All radii are zero, so both shapes are plain rectangles.
     * drawDialNumThumbs uses the image as the colour source for its templates.
     */
    public final Bitmap makeDialerIcon() {

        Paint iPaint = new Paint();

        Rect rect = new Rect(0, 0, 87, 141);

        Bitmap monet = Bitmap.createBitmap(87, 141, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);
        float[] radius = new float[8];
        float[] radius2 = new float[8];

        radius2[0] = 0f;
        radius2[1] = 0f;
        radius2[2] = 0f;
        radius2[3] = 0f;
        radius2[4] = 0f;
        radius2[5] = 0f;
        radius2[6] = 0f;
        radius2[7] = 0f;

        RoundRectShape roundRectShape2 = new RoundRectShape(radius2, null, null);

        radius[0] = 0f;
        radius[1] = 0f;
        radius[2] = 0f;
        radius[3] = 0f;
        radius[4] = 0f;
        radius[5] = 0f;
        radius[6] = 0f;
        radius[7] = 0f;

        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
        canvas.drawARGB(0, 0, 0, 0);
        iPaint.setAntiAlias(true);
        iPaint.setColor(Color.parseColor(pref_colors.getString("dialer_text", "#ffffffff")));
        roundRectShape2.resize(87f, 141f);
        roundRectShape2.draw(canvas, iPaint);
        iPaint.setColor(Color.parseColor(pref_colors.getString("color_dialer", "#ff009688")));
        roundRectShape.resize(87f, 100f);
        roundRectShape.draw(canvas, iPaint);

        iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(monet, rect, rect, iPaint);

        return monet;
    }

    /**
     * Returns a 120x120 square of color_accent. There is no default: if the preference is unset,
     * Color.parseColor fails and the catch in drawScrubberFramework logs it.
     */
    public final Bitmap makeAccentIcon() {

        Paint iPaint = new Paint();

        Rect rect = new Rect(0, 0, 120, 120);

        Bitmap monet = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);
        float[] radius = new float[8];

        radius[0] = 0f;
        radius[1] = 0f;
        radius[2] = 0f;
        radius[3] = 0f;
        radius[4] = 0f;
        radius[5] = 0f;
        radius[6] = 0f;
        radius[7] = 0f;

        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
        canvas.drawARGB(0, 0, 0, 0);
        iPaint.setAntiAlias(true);
        iPaint.setColor(Color.parseColor(pref_colors.getString("color_accent", null)));
        roundRectShape.resize(120f, 120f);
        roundRectShape.draw(canvas, iPaint);
        iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(monet, rect, rect, iPaint);

        return monet;
    }

    /**
     * The same square in color_settings. An unset value makes drawScrubberSettings stop silently.
     */
    public final Bitmap makeSettingsIcon() {

        Paint iPaint = new Paint();

        Rect rect = new Rect(0, 0, 120, 120);
        Bitmap monet = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);
        float[] radius = new float[8];

        radius[0] = 0f;
        radius[1] = 0f;
        radius[2] = 0f;
        radius[3] = 0f;
        radius[4] = 0f;
        radius[5] = 0f;
        radius[6] = 0f;
        radius[7] = 0f;

        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
        canvas.drawARGB(0, 0, 0, 0);
        iPaint.setAntiAlias(true);
        iPaint.setColor(Color.parseColor(pref_colors.getString("color_settings", null)));
        roundRectShape.resize(120f, 120f);
        roundRectShape.draw(canvas, iPaint);

        iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(monet, rect, rect, iPaint);

        return monet;
    }

    /**
     * The same square in color_systemui, used by drawScrubberSystemui, whose catch ignores any
     * failure.
     */
    public final Bitmap makeSystemuiIcon() {

        Paint iPaint = new Paint();

        Rect rect = new Rect(0, 0, 120, 120);
        Bitmap monet = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);
        float[] radius = new float[8];

        radius[0] = 0f;
        radius[1] = 0f;
        radius[2] = 0f;
        radius[3] = 0f;
        radius[4] = 0f;
        radius[5] = 0f;
        radius[6] = 0f;
        radius[7] = 0f;

        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
        canvas.drawARGB(0, 0, 0, 0);
        iPaint.setAntiAlias(true);
        iPaint.setColor(Color.parseColor(pref_colors.getString("color_systemui", null)));
        roundRectShape.resize(120f, 120f);
        roundRectShape.draw(canvas, iPaint);

        iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(monet, rect, rect, iPaint);

        return monet;
    }

    /**
     * Replaces placeholder texts in every drawable and color element with preference colours,
     * matching nodes through TextUtils2.nodeText. The checks are separate ifs, not else-if, so
     * each node is tested against every placeholder. Pressed and disabled variants swap the "#ff"
     * alpha for "#80" or "#33", so color_accent #ff009688 gives #80009688 and #33009688. The swap
     * is case-sensitive, so a stored "#FF..." stays opaque.
     */
    public final void applyColors(Document doc) {
        String backgroundTwoColor;
        // Whenever any custom image was picked, H7_BACKGROUND_TWO gets this fully transparent
        // value instead of the background colour.
        if (Fragment_Colors.pickedImages.isEmpty()) {
            backgroundTwoColor = pref_colors.getString("color_background", "#ff202124");
        } else {
            backgroundTwoColor = "#00000000";
        }
        ArrayList<NodeList> nodes = new ArrayList<>();
        nodes.add(doc.getElementsByTagName("drawable"));
        nodes.add(doc.getElementsByTagName("color"));

        String systemuiIcons;
        // API levels above 28 use the separate systemui icons colour, and older levels reuse
        // color_systemui. The result only fills H7_COLOR_SYSTEMUI_VERSION.
        if (Build.VERSION.SDK_INT > 28) {
            systemuiIcons = pref_colors.getString("color_systemui_icons", "#ffffffff");
        } else {
            systemuiIcons = pref_colors.getString("color_systemui", null);
        }


        for (NodeList nodeList : nodes) {
            for (int temp = 0; temp < nodeList.getLength(); temp++) {

                if (TextUtils2.nodeText(nodeList, temp, "H7_TILES_COLOR_SETTINGS")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_tiles_settings", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_TILES_COLOR_OPTIMIZER")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_tiles_optimizer", "#ff009688"));
                }

                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SYSTEMUI_ICONS")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_systemui_icons", "#ffffffff"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_DIALER_BG")) { // Dialer background
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_dialpad", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_ICONS_COLOR_OPTIMIZER")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_icons_optimizer", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_ICONS_COLOR_SETTINGS")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_icons_settings", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_ACCENT_COLOR")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_accent", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_ACCENT_COLOR_PRESS")) {
                    // requireNonNull throws when color_accent is unset. The exception leaves
                    // applyColors and is logged by the catch in applyColorsToXml, so that theme
                    // file is not written back. The same holds for every requireNonNull below.
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_accent", null)).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }

                if (TextUtils2.nodeText(nodeList, temp, "H7_ACCENT_COLOR_DISABLED")) {
                    String disabled = Objects.requireNonNull(pref_colors.getString("color_accent", null)).replace("#ff", "#33");
                    nodeList.item(temp).setTextContent(disabled);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_BACKGROUND")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_background", "#ff202124"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_BACKGROUND_TWO")) {
                    nodeList.item(temp).setTextContent(backgroundTwoColor);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_BACKGROUND_PRESS")) {
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_background", "#ff202124")).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_ACTIONBAR")) {
                    if (Fragment_Colors.transparentActionbars) {
                        // The lookup uses the literal colour string as its key, so unless such a
                        // key was saved, the result is the default, fully transparent.
                        nodeList.item(temp).setTextContent(pref_colors.getString("#00000000", "#00000000"));
                    } else {
                        nodeList.item(temp).setTextContent(pref_colors.getString("color_actionbar", "#ff303134"));

                    }
                }
                // The blur variant always takes the action bar colour, whatever the transparency
                // setting.
                if (TextUtils2.nodeText(nodeList, temp, "H7_ACTIONBAR_BLUR")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_actionbar", "#ff303134"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_DIALER")) { // Dialer color
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_dialer", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_DIALER_AB")) { // Dialer actionbar
                    if (Fragment_Colors.transparentActionbars) {
                        nodeList.item(temp).setTextContent(pref_colors.getString("#00000000", "#00000000"));
                    } else {
                        nodeList.item(temp).setTextContent(pref_colors.getString("color_actionbar", "#ff303134"));
                    }
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_DIALER_PRESS")) { // Dialer color pressed
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_dialer", null)).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_DIALER_DISABLED")) { // Dialer color disabled
                    String disabled = Objects.requireNonNull(pref_colors.getString("color_dialer", null)).replace("#ff", "#33");
                    nodeList.item(temp).setTextContent(disabled);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SETTINGS")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_settings", "#ff009688"));
                }
                // The numbered tiles placeholders take color_settings, not color_tiles_settings.
                if (TextUtils2.nodeText(nodeList, temp, "H7_TILES_COLOR_SETTINGS_1")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_settings", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_TILES_COLOR_SETTINGS_2")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_settings", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_TILES_COLOR_SETTINGS_3")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_settings", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_TILES_COLOR_SETTINGS_4")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_settings", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SETTINGS_DISABLED")) {
                    String disabled = Objects.requireNonNull(pref_colors.getString("color_settings", null)).replace("#ff", "#33");
                    nodeList.item(temp).setTextContent(disabled);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SETTINGS_PRESS")) {
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_settings", null)).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_CALCULATOR")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_calculator", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_CALCULATOR_DISABLED")) {
                    String disabled = Objects.requireNonNull(pref_colors.getString("color_calculator", null)).replace("#ff", "#33");
                    nodeList.item(temp).setTextContent(disabled);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_CALCULATOR_PRESS")) {
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_calculator", null)).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SYSTEMUI_DISABLED")) {
                    String disabled = Objects.requireNonNull(pref_colors.getString("color_systemui", null)).replace("#ff", "#33");
                    nodeList.item(temp).setTextContent(disabled);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SYSTEMUI_PRESS")) {
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_systemui", null)).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SYSTEMUI")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_systemui", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_SYSTEMUI_VERSION")) {
                    nodeList.item(temp).setTextContent(systemuiIcons);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_QSBG")) {

                    // An unset QSTRANS gives the opaque colour. "#80" or "#00" replaces
                    // the opaque alpha; for example, #ff303134 with "#80" gives #80303134.
                    String qsTrans = pref_colors.getString("QSTRANS", "");
                    // The colour is lowercased first, so a stored #FF303134 still matches the
                    // "#ff" swap. With any other QSTRANS value, the lowercased opaque colour is
                    // written.
                    String string = Objects.requireNonNull(pref_colors.getString("color_quickSettings", "#ff303134")).toLowerCase();
                    if (qsTrans != null) {
                        switch (qsTrans) {
                            case "#80":
                            case "#00":
                                string = string.replace("#ff", qsTrans);
                                nodeList.item(temp).setTextContent(string);

                                break;
                            default:

                                nodeList.item(temp).setTextContent(string);
                        }
                    }
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_OPTIMIZER")) {
                    nodeList.item(temp).setTextContent(pref_colors.getString("color_optimizer", "#ff009688"));
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_OPTIMIZER_PRESS")) {
                    String pressed = Objects.requireNonNull(pref_colors.getString("color_optimizer", null)).replace("#ff", "#80");
                    nodeList.item(temp).setTextContent(pressed);
                }
                if (TextUtils2.nodeText(nodeList, temp, "H7_COLOR_OPTIMIZER_DISABLED")) {
                    String disabled = Objects.requireNonNull(pref_colors.getString("color_optimizer", null)).replace("#ff", "#33");
                    nodeList.item(temp).setTextContent(disabled);
                }
            }
        }
    }

    /**
     * For each package and each of the four prefixes, parses the theme file, recolours it, and
     * writes it back to the same path. A file that does not exist makes parse throw; the catch
     * logs it and moves on, which is how absent combinations are skipped. The default Transformer
     * writes the result without indentation.
     */
    public final void applyColorsToXml() {
        for (String appPackage : appPackages) {
            for (String resourcePrefix : resourcePrefixes) {
                try {
                    File fXmlFile = new File(TEMP_DIR_ONE + separator + appPackage + resourcePrefix + themeFileName);
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(fXmlFile);
                    applyColors(doc);
                    // write it back
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    DOMSource source = new DOMSource(doc);
                    transformer.transform(source, new StreamResult(new File(TEMP_DIR_ONE + separator + appPackage + resourcePrefix + themeFileName)));
                } catch (Exception e) {
                    Log.d("Theme_Maker", "color_theme_xml: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Tints each file in ASSETS_DIR/misettings with loadMiIcon and composes it in front of a
     * circular tile from makeMiuiTileIcon. The result is written under the same name into the
     * settings package, at res/drawable-xxhdpi and under nightmode. Only FileNotFoundException is
     * caught per file; any other exception leaves the method.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final void copyMiSettingsIcons() {

        String[] files;
        FileOutputStream out;
        File path = new File(ASSETS_DIR + separator + "misettings");
        try {
            files = path.list();
        } catch (Exception e) {
            files = null;
            Log.e("Theme_Maker", "copyMiSettingsIcons: " + e.getLocalizedMessage());
        }
        if (files != null) {
            for (String resource : files) {
                try {
                    Paint paint = createDstOverPaint();
                    Bitmap bitmapIconBottom = loadMiIcon(resource);
                    Bitmap bitmapIconTop = makeMiuiTileIcon();
                    out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable-xxhdpi" + separator + resource);
                    // The composition is built twice, once per output, and both calls produce the
                    // same image.
                    composeBitmaps(bitmapIconBottom, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out);
                    out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "nightmode" + separator + "res" + separator + "drawable-xxhdpi" + separator + resource);
                    composeBitmaps(bitmapIconBottom, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * Builds the emui settings icons. makeCircleIcon turns each bundled drawable into a tinted
     * logo, and IconRenderer.applyMask combines it with the tiles circle and the DST_OVER paint
     * before the PNG is written into res/drawable of several packages. One try covers them all.
     * The first file that cannot be opened, for example because its package is not among
     * appPackages and so has no folder, stops every later icon.
     */
    public final void makeHuaweiIcons() {
        try {
            Paint paint = createDstOverPaint();
            Bitmap bitmapIconBottom = makeCircleIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_hw_db));
            Bitmap bitmapIconTop = makeTilesIcon();

            FileOutputStream out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.parentcontrol" + separator + "res" + separator + "drawable" + separator + "ic_about_digital_balance.png");
            IconRenderer.applyMask(bitmapIconBottom, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out);

            Bitmap bitmapIconBottom1 = makeCircleIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_hw_google));
            FileOutputStream out1 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_google.png");
            IconRenderer.applyMask(bitmapIconBottom1, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out1);


            Bitmap bitmapIconBottom2 = makeCircleIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_hw_storage));
            FileOutputStream out2 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_storage.png");
            IconRenderer.applyMask(bitmapIconBottom2, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out2);
            // One bottom image can be written under several file names; the storage icon gets two.
            FileOutputStream out3 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_storage_hw.png");
            IconRenderer.applyMask(bitmapIconBottom2, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out3);
            Bitmap bitmapIconBottom3 = makeCircleIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_hw_update));
            // The update icon is written under eight names, four in each of two packages.
            FileOutputStream out4 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.android.hwouc" + separator + "res" + separator + "drawable" + separator + "ic_settings_system_update.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out4);
            FileOutputStream out5 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.android.hwouc" + separator + "res" + separator + "drawable" + separator + "ic_settings_system_update_new.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out5);
            FileOutputStream out6 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.android.hwouc" + separator + "res" + separator + "drawable" + separator + "ic_settings_phone_updates.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out6);
            FileOutputStream out7 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.android.hwouc" + separator + "res" + separator + "drawable" + separator + "ic_system_update.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out7);
            FileOutputStream out7b = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_system_update.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out7b);
            FileOutputStream out8 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_system_update_new.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out8);
            FileOutputStream out9 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_phone_updates.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out9);
            FileOutputStream out10 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_system_update.png");
            IconRenderer.applyMask(bitmapIconBottom3, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out10);

            Bitmap bitmapIconBottom4 = makeCircleIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_hw_notify));
            FileOutputStream out11 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_notifications.png");
            IconRenderer.applyMask(bitmapIconBottom4, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out11);

            Bitmap bitmapIconBottom5 = makeCircleIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_hw_battery));
            FileOutputStream out14 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "res" + separator + "drawable" + separator + "ic_settings_battery.png");
            IconRenderer.applyMask(bitmapIconBottom5, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out14);

            // The notification icon is also written under two names in a third package, next to
            // its battery icon.
            FileOutputStream out12 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.systemmanager" + separator + "res" + separator + "drawable" + separator + "ic_settings_notifications.png");
            IconRenderer.applyMask(bitmapIconBottom4, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out12);
            FileOutputStream out13 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.systemmanager" + separator + "res" + separator + "drawable" + separator + "ic_settings_notification.png");
            IconRenderer.applyMask(bitmapIconBottom4, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out13);
            FileOutputStream out15 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.huawei.systemmanager" + separator + "res" + separator + "drawable" + separator + "ic_settings_battery.png");
            IconRenderer.applyMask(bitmapIconBottom5, bitmapIconTop, paint).compress(Bitmap.CompressFormat.PNG, 100, out15);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void copyStockSettings() {
        try {
            // This copies stock theme files into the settings package when icons are not
            // generated. Each pair is copied, which closes it, before the next is opened; a
            // missing source stops the copies from there on.
            FileInputStream fis = new FileInputStream(TEMP_DIR_ONE + separator + "stock" + separator + "theme.xml");
            // The destination folders exist only when com.android.settings is among appPackages,
            // because createTheme creates folders per listed package. Otherwise opening the output
            // fails and the catch logs it.
            FileOutputStream fos = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "theme.xml");
            copyStream(fis, fos);
            FileInputStream fis2 = new FileInputStream(TEMP_DIR_ONE + separator + "stock" + separator + "framework-res-hwext" + separator + "theme.xml");
            FileOutputStream fos2 = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + "framework-res-hwext" + separator + "theme.xml");
            copyStream(fis2, fos2);
        } catch (Exception e) {
            Log.d("Theme_Maker", "copyStockSettings:  " + e.getLocalizedMessage());
        }
    }

    /**
     * Extracts every archive in the app's external mods folder into the TEMP_DIR_ONE root, so each
     * archive's entry paths decide which package folders receive its files. The folder is then
     * passed to deleteRecursively, whether or not the extractions succeeded.
     */
    public final void copyMods() {

        File externalMods = context.getApplicationContext().getExternalFilesDir("mods");
        try {
            // A null folder or listing makes requireNonNull throw; the outer catch logs it and no
            // archive is extracted.
            for (String mod : Objects.requireNonNull(Objects.requireNonNull(externalMods).list())) {
                File dstDir = new File(TEMP_DIR_ONE + separator);
                File destFile = new File(context.getApplicationContext().getExternalFilesDir("mods") + separator + mod);

                try {
                    unzip(destFile, dstDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.d("Theme_Maker", "cp_mods: " + e.getLocalizedMessage());
        }
        deleteRecursively(externalMods);
    }

    /**
     * Sorts the files of ASSETS_DIR/wallpaper into the three top-level folders by name. A name
     * containing "wallpaper" goes to wallpaper; otherwise one containing "preview" goes to
     * preview; otherwise one containing themeFileName goes to unlock. Other names are skipped.
     * Because of this order, unlock_wallpaper_0.jpg lands in wallpaper, where renameWallpaper
     * expects it.
     */
    public final void copyWallpapers() {
        File check = new File(ASSETS_DIR + separator + "wallpaper");
        String[] listWallpapers = check.list();
        if (listWallpapers != null) {
            for (String wallpapers : listWallpapers) {
                FileInputStream fis = null;
                if (wallpapers.contains("wallpaper")) {
                    try {
                        fis = new FileInputStream(check + separator + wallpapers);
                        File dstDirTwo = new File(TEMP_DIR_TWO + separator + "wallpaper", wallpapers);
                        FileOutputStream fos1 = new FileOutputStream(dstDirTwo);
                        copyStream(fis, fos1);
                    } catch (IOException e) {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else if (wallpapers.contains("preview")) {
                    try {
                        fis = new FileInputStream(check + separator + wallpapers);
                        File dstDirTwo = new File(TEMP_DIR_TWO + separator + "preview", wallpapers);
                        FileOutputStream fos1 = new FileOutputStream(dstDirTwo);
                        copyStream(fis, fos1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else if (wallpapers.contains(themeFileName)) {
                    try {
                        fis = new FileInputStream(check + separator + wallpapers);
                        File dstDirTwo = new File(TEMP_DIR_TWO + separator + "unlock", wallpapers);
                        FileOutputStream fos1 = new FileOutputStream(dstDirTwo);
                        copyStream(fis, fos1);
                    } catch (IOException e) {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each package, copies the top-level files of three asset folders to the matching
     * resourcePrefixes entry: the package root, its framework-res folder and its frameworkPackage
     * folder. For example, with i = 1, the theme file in ASSETS_DIR/dark/P/framework-res goes to
     * TEMP_DIR_ONE/P/framework-res. Without emui, each file is also copied under P/nightmode with
     * the same prefix.
     */
    public final void copyXmlFiles() {
        String[] list_files = null;
        try {
            for (String appPackage : appPackages) {

                FileInputStream fis;

                ArrayList<String> librariesDirs = new ArrayList<>();
                librariesDirs.add(ASSETS_DIR + separator + baseTheme + separator + appPackage);
                librariesDirs.add(ASSETS_DIR + separator + baseTheme + separator + appPackage + separator + "framework-res");
                librariesDirs.add(ASSETS_DIR + separator + baseTheme + separator + appPackage + separator + frameworkPackage);

                for (int i = 0; i < librariesDirs.size(); i++) {
                    File path = new File(librariesDirs.get(i));
                    try {
                        // list() returns null for a missing folder, so list_files is reset on
                        // every pass and a missing folder copies nothing. Subfolders in the
                        // listing fail to open as streams and are skipped by the inner catch.
                        list_files = path.list();
                    } catch (Exception ignored) {
                    }

                    if (list_files != null) {
                        for (String file : list_files) {
                            try {
                                fis = new FileInputStream(path + separator + file);
                                File dstDirTwo = new File(TEMP_DIR_ONE + separator + appPackage + resourcePrefixes.get(i) + file);
                                FileOutputStream fos1 = new FileOutputStream(dstDirTwo);
                                copyStream(fis, fos1);
                                if (!emui) {
                                    fis = new FileInputStream(path + separator + file);
                                    File dstDirTwo2 = new File(TEMP_DIR_ONE + separator + appPackage + separator + "nightmode" + separator + resourcePrefixes.get(i) + file);
                                    FileOutputStream fos2 = new FileOutputStream(dstDirTwo2);
                                    copyStream(fis, fos2);
                                }
                            } catch (Exception e) {
                                Log.d("Theme_Maker", "cp_xml_files: " + e.getLocalizedMessage());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Theme_Maker", "cp_xml_files 3: " + e.getLocalizedMessage());

        }
    }

    /**
     * For each asset in the contacts drawable-xxhdpi folder whose name contains dial_num, keeps
     * the two-band image from makeDialerIcon only where the template is opaque. The result is
     * written under the same name into the contacts package, and also into its nightmode copy
     * without emui. This runs after the verbatim drawable copy, so it replaces the plain templates
     * copied there.
     */
    public final void drawDialNumThumbs() {
        File check = new File(ASSETS_DIR + separator + baseTheme + separator + "com.android.contacts" + separator + "res" + separator + "drawable-xxhdpi");

        String[] listWallpapers;
        try {
            // A missing folder makes requireNonNull throw, and the outer catch ignores it
            // silently.
            listWallpapers = Objects.requireNonNull(check.list());
            for (String file : listWallpapers) {
                if (file.contains("dial_num")) try {
                    Canvas canvas = new Canvas();
                    // decodeFile returns null for a file it cannot decode, and the getWidth call
                    // below then throws; the per-file catch logs the name and goes on.
                    Bitmap bitmap = BitmapFactory.decodeFile(check + separator + file);
                    // The result takes the template's size. The dialer image covers only 87x141
                    // from the origin, so any part of a larger template stays transparent.
                    Bitmap resultB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas resultC = new Canvas(resultB);
                    FileOutputStream out = null;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    resultC.drawBitmap(makeDialerIcon(), 0, 0, null);
                    resultC.drawBitmap(bitmap, 0, 0, paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(resultB, 0, 0, new Paint());
                    canvas.save();
                    out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.contacts" + separator + "res" + separator + "drawable-xxhdpi" + separator + file);
                    resultB.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();

                    if (!emui) {
                        out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.contacts" + separator + "nightmode" + separator + "res" + separator + "drawable-xxhdpi" + separator + file);
                        resultB.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    }
                } catch (Exception e) {
                    Log.e("Theme_Maker", "draw_dial_num: " + file + " " + e.getLocalizedMessage());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Recolours the two scrubber thumb templates of the framework folder with the accent colour,
     * using the same DST_IN masking as drawDialNumThumbs. Each is written as PNG and WEBP into
     * TEMP_DIR_ONE/frameworkPackage/res/drawable-xxhdpi, which packApps packs only when
     * frameworkPackage is also one of appPackages. One try covers the loop, so the first failure
     * stops the remaining files and is logged.
     */
    public final void drawScrubberFramework() {
        File check = new File(ASSETS_DIR + separator + baseTheme + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi");
        String[] listWallpapers;
        try {
            listWallpapers = Objects.requireNonNull(check.list());
            for (String file : listWallpapers) {
                // contains is used, so any name that includes one of these strings matches. The
                // non-short-circuit | evaluates both tests but gives the same result as ||.
                if (file.contains("scrubber_control_normal_emui.png") | file.contains("scrubber_control_pressed_emui.png")) {
                    Canvas canvas = new Canvas();
                    Bitmap bitmap = BitmapFactory.decodeFile(check + separator + file);
                    Bitmap resultB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas resultC = new Canvas(resultB);
                    FileOutputStream out = null;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    resultC.drawBitmap(makeAccentIcon(), 0, 0, null);
                    resultC.drawBitmap(bitmap, 0, 0, paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(resultB, 0, 0, new Paint());
                    canvas.save();
                    out = new FileOutputStream(TEMP_DIR_ONE + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi" + separator + file);
                    resultB.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // The WEBP copy has the same name with .png swapped for .webp; the quality
                    // argument 100 is the top of its 0 to 100 range.
                    FileOutputStream outWebp = new FileOutputStream(TEMP_DIR_ONE + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi" + separator + file.replace(".png", ".webp"));
                    resultB.compress(Bitmap.CompressFormat.WEBP, 100, outWebp);
                    outWebp.close();
                    out.close();
                }
            }
        } catch (Exception e) {
            Log.e("Theme_Maker", "draw_thumbs_framework: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same masking with color_settings, written into the settings package's frameworkPackage
     * drawable folder, which createTheme created from resourceDirs index 0 when settings is
     * listed. Any exception ends the loop silently.
     */
    public final void drawScrubberSettings() {
        File check = new File(ASSETS_DIR + separator + baseTheme + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi");
        String[] listWallpapers;
        try {
            listWallpapers = Objects.requireNonNull(check.list());
            for (String file : listWallpapers) {
                if (file.contains("scrubber_control_normal_emui.png") | file.contains("scrubber_control_pressed_emui.png")) {
                    Canvas canvas = new Canvas();
                    Bitmap bitmap = BitmapFactory.decodeFile(check + separator + file);
                    Bitmap resultB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas resultC = new Canvas(resultB);
                    FileOutputStream out = null;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    resultC.drawBitmap(makeSettingsIcon(), 0, 0, null);
                    resultC.drawBitmap(bitmap, 0, 0, paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(resultB, 0, 0, new Paint());
                    canvas.save();
                    out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.settings" + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi" + separator + file);
                    resultB.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same masking with color_systemui, written into the systemui package's frameworkPackage
     * drawable folder; any failure ends the loop silently.
     */
    public final void drawScrubberSystemui() {
        File check = new File(ASSETS_DIR + separator + baseTheme + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi");
        String[] listWallpapers;
        try {
            listWallpapers = Objects.requireNonNull(check.list());
            for (String file : listWallpapers) {
                if (file.contains("scrubber_control_normal_emui.png") | file.contains("scrubber_control_pressed_emui.png")) {
                    Canvas canvas = new Canvas();
                    Bitmap bitmap = BitmapFactory.decodeFile(check + separator + file);
                    Bitmap resultB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas resultC = new Canvas(resultB);
                    FileOutputStream out = null;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    resultC.drawBitmap(makeSystemuiIcon(), 0, 0, null);
                    resultC.drawBitmap(bitmap, 0, 0, paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(resultB, 0, 0, new Paint());
                    canvas.save();
                    out = new FileOutputStream(TEMP_DIR_ONE + separator + "com.android.systemui" + separator + frameworkPackage + separator + "res" + separator + "drawable-xxhdpi" + separator + file);
                    resultB.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Decodes filename from ASSETS_DIR/misettings and returns null when it cannot be decoded.
     * Otherwise it fills a 120x120 square with the settings icon colour and draws the icon with
     * DST_IN, giving the icon's shape in that colour. The icon is not scaled, so only its top-left
     * 120x120 pixels count.
     */
    public final Bitmap loadMiIcon(String filename) {
        Bitmap bmp;
        bmp = BitmapFactory.decodeFile(ASSETS_DIR + separator + "misettings" + separator + filename);

        Bitmap Dicon = null;
        if (bmp != null) {
            Paint iPaint = new Paint();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff000000"));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Rect rect = new Rect(0, 0, 120, 120);
            Dicon = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(Dicon);
            float[] radius = new float[8];

            radius[0] = 0f;
            radius[1] = 0f;
            radius[2] = 0f;
            radius[3] = 0f;
            radius[4] = 0f;
            radius[5] = 0f;
            radius[6] = 0f;
            radius[7] = 0f;

            RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
            canvas.drawARGB(0, 0, 0, 0);
            iPaint.setAntiAlias(true);
            iPaint.setColor(Color.parseColor(pref_colors.getString("color_icons_settings", "#ffffffff")));
            roundRectShape.resize(120f, 120f);
            roundRectShape.draw(canvas, iPaint);

            iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, 0f, 0f, paint);
            canvas.drawBitmap(Dicon, rect, rect, iPaint);
        }
        return Dicon;

    }

    /**
     * The same full circle as makeTilesIcon in color_tiles_settings, drawn behind each icon in
     * copyMiSettingsIcons.
     */
    public final Bitmap makeMiuiTileIcon() {
        Paint iPaint = new Paint();

        Rect rect = new Rect(0, 0, 120, 120);

        Bitmap monet = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(monet);
        float[] radius = new float[8];

        radius[0] = 60f;
        radius[1] = 60f;
        radius[2] = 60f;
        radius[3] = 60f;
        radius[4] = 60f;
        radius[5] = 60f;
        radius[6] = 60f;
        radius[7] = 60f;

        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
        canvas.drawARGB(0, 0, 0, 0);
        iPaint.setAntiAlias(true);
        iPaint.setColor(Color.parseColor(pref_colors.getString("color_tiles_settings", "#ff009688")));
        roundRectShape.resize(120f, 120f);
        roundRectShape.draw(canvas, iPaint);
        iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(monet, rect, rect, iPaint);

        return monet;
    }

    /**
     * Writes the background-coloured 50x50 image under backgroundFileName, and the
     * action-bar-coloured 175x175 image as actionbar.9.png, into resourceDirs index 0: the
     * framework drawable folder of the given package path. createTheme passes both a package and
     * its nightmode subpath, having created both folders beforehand.
     */
    public final void makeActionbarImages(String appPackage) {
        Bitmap monet = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // monet_replace is 175x175 in the actionbar colour, and monet is 50x50 in the background
        // colour. If opening fails, compress receives null and throws.
        Bitmap monet_replace = Bitmap.createBitmap(175, 175, Bitmap.Config.ARGB_8888);
        // The width of the small bitmap, 50, sets the fill rectangle, so the fill covers the whole
        // bitmap.
        int startInt = monet.getWidth();
        Canvas canvas = new Canvas(monet);
        Canvas canvasB = new Canvas(monet_replace);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.parseColor(pref_colors.getString("color_background", "#ff202124")));
        paint2.setColor(Color.parseColor(pref_colors.getString("color_actionbar", "#ff303134")));

        canvas.drawRoundRect(new RectF(0, 0, startInt, startInt), 0, 0, paint);
        canvasB.drawRoundRect(new RectF(0, 0, 175, 175), 0, 0, paint2);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        String path = TEMP_DIR_ONE + separator + appPackage + separator + resourceDirs.get(0) + backgroundFileName;
        String pathB = TEMP_DIR_ONE + separator + appPackage + separator + resourceDirs.get(0) + "actionbar.9.png";
        FileOutputStream out = null;
        FileOutputStream outBar = null;
        try {
            out = new FileOutputStream(path);
            outBar = new FileOutputStream(pathB);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        monet.compress(Bitmap.CompressFormat.PNG, 100, out);
        monet_replace.compress(Bitmap.CompressFormat.PNG, 100, outBar);
        try {
            out.close();
            outBar.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the same two images as makeActionbarImages, but writes them into resourceDirs index 1,
     * res/drawable-xxhdpi, under the fixed names background.9.png and actionbar.9.png in both
     * layouts. Assets with these names that createTheme copies later replace them.
     */
    public final void makeBackgroundImages(String appPackage) {
        Bitmap monet = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Bitmap monet_replace = Bitmap.createBitmap(175, 175, Bitmap.Config.ARGB_8888);

        int startInt = monet.getWidth();
        Canvas canvas = new Canvas(monet);
        Canvas canvasB = new Canvas(monet_replace);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.parseColor(pref_colors.getString("color_background", "#ff202124")));
        paint2.setColor(Color.parseColor(pref_colors.getString("color_actionbar", "#ff303134")));

        canvas.drawRoundRect(new RectF(0, 0, startInt, startInt), 0, 0, paint);
        canvasB.drawRoundRect(new RectF(0, 0, 175, 175), 0, 0, paint2);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        // For example, for P/nightmode the file is
        // TEMP_DIR_ONE/P/nightmode/res/drawable-xxhdpi/background.9.png, with separator between
        // the parts. That folder exists because createTheme made every resourceDirs entry under
        // nightmode.
        String path = TEMP_DIR_ONE + separator + appPackage + separator + resourceDirs.get(1) + "background.9.png";
        String pathMain = TEMP_DIR_ONE + separator + appPackage + separator + resourceDirs.get(1) + "actionbar.9.png";

        Log.d("Theme_Maker", "np_bg_emui_miui: copying" + path);

        FileOutputStream out = null;
        FileOutputStream outBar = null;
        try {
            out = new FileOutputStream(path);
            outBar = new FileOutputStream(pathMain);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // As in makeActionbarImages, a stream that failed to open reaches compress as null and
        // throws, and createTheme has no catch around this call.
        monet.compress(Bitmap.CompressFormat.PNG, 100, out);
        monet_replace.compress(Bitmap.CompressFormat.PNG, 100, outBar);
        try {
            out.close();
            outBar.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
