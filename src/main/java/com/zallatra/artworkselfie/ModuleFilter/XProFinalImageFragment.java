/*
 * Builds the last editing screen over one source bitmap: colour filter and blur are drawn into the
 * displayed image, while stickers, letters and text are added as views over it inside
 * FL_ImageFinal, and saving flattens that frame to a JPEG. render() starts again from source on
 * every change, blurring first and then drawing the filter at the chosen strength, so repeated
 * changes never compound. Panels are swapped through open() and flyOut(), which set the static
 * Counter that the shared slider, the image button and the host's back handling branch on. The
 * panel lists are filled by bind() with Item rows through ItemAdapter, each list with its own
 * click action.
 */
package com.zallatra.artworkselfie.ModuleFilter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.FinalImageActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.StickerCategoryBean;
import com.zallatra.artworkselfie.ModuleStickers.XProStickerSupplierFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The final stage every editor ends in: filters, blur, stickers, ABC letters and text over
 * CommonUtilities.FinalBitmap (or the picked photo when an editor left none), then save to the
 * gallery folder. Counter records the open panel; PhotoFilterActivity's back handling walks it.
 */
public class XProFinalImageFragment extends Fragment implements View.OnClickListener {
    /**
     * Open panel code, set by open() and a few direct writes: 0 main menu, 1 filter menu, 2 blur,
     * 3 sticker categories, 4 stickers, 5 text tools, 6 text colours, 7 text size, 8 fonts, 9
     * download, 11 ABC categories, 12 filter strength; 10 is set by StickersDownloadFragment.
     */
    public static int Counter = 0;
    /** "Sticker" or "ABC": which category list the download panel returns to. */
    public static String CategoryName = "";
    /**
     * Static so code outside this instance can show and hide the panels; each fresh inflation in
     * onCreateView reassigns them.
     */
    public static ImageView imgButtonImage, imgTextClose;
    public static View LL_MainMenu, LL_FilterMainMenu, LL_FilterMenu, LL_FilterSubMenu, fragment_Blur, StickerCategory,
            Sticker_recycler_view, LL_TextMainLayout, top_recycler_view, Fonts_recycler_view, DownloadFragment, MainContainerArea;
    /**
     * Latest instance, set on each onCreateView; StickerCategoryData and ABCCategoryData rebuild
     * its lists through it, so they need a view created first.
     */
    static XProFinalImageFragment fragment;

    /**
     * Labels of the filter list; filterMatrix matches on these same strings, so a name without a
     * case there gets the identity matrix and changes nothing.
     */
    private static final String[] FILTERS = {"Mono", "Sepia", "Invert", "Warm", "Cool", "Vivid"};
    private View rootView;
    private Context mContext;
    /**
     * Bitmap each render starts from, so blur and filter are always recomputed from it rather than
     * from the last result.
     */
    private Bitmap source;
    private ImageView imgFinal;
    private FrameLayout FL_ImageFinal;
    private SeekBar sat_value;
    private TextView txtProgressValue;
    private EditText edtText;
    private TextView currentText;
    /**
     * Null until a filter is picked; render skips the filter draw while it is null.
     */
    private ColorMatrix filter;
    /**
     * Strength in percent from the sk_filter slider, turned into paint alpha in render; 100 draws
     * the filter fully.
     */
    private int filterStrength = 100;
    /**
     * Blur radius taken from sat_value while Counter is 2; 0 skips blurring.
     */
    private int blurRadius;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        mContext = getActivity();
        // The fragment keeps rootView after its view is torn down, so a later call hands it back;
        // it must first leave its old parent, because a view can have only one.
        if (rootView != null) {
            // Back from a screen that replaced this one: keep the edits made so far.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.xpro_fragment_final_image, container, false);
        // Falls back to the picked photo when no editor left FinalBitmap; if both are null, render
        // shows nothing.
        source = CommonUtilities.FinalBitmap != null ? CommonUtilities.FinalBitmap : CommonUtilities.bitmap;
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgTextClose = (ImageView) rootView.findViewById(R.id.imgTextClose);
        LL_MainMenu = rootView.findViewById(R.id.LL_MainMenu);
        LL_FilterMainMenu = rootView.findViewById(R.id.LL_FilterMainMenu);
        LL_FilterMenu = rootView.findViewById(R.id.LL_FilterMenu);
        LL_FilterSubMenu = rootView.findViewById(R.id.LL_FilterSubMenu);
        fragment_Blur = rootView.findViewById(R.id.fragment_Blur);
        StickerCategory = rootView.findViewById(R.id.StickerCategory);
        Sticker_recycler_view = rootView.findViewById(R.id.Sticker_recycler_view);
        LL_TextMainLayout = rootView.findViewById(R.id.LL_TextMainLayout);
        top_recycler_view = rootView.findViewById(R.id.top_recycler_view);
        Fonts_recycler_view = rootView.findViewById(R.id.Fonts_recycler_view);
        DownloadFragment = rootView.findViewById(R.id.DownloadFragment);
        MainContainerArea = rootView.findViewById(R.id.MainContainerArea);
        imgFinal = (ImageView) rootView.findViewById(R.id.imgFinal);
        FL_ImageFinal = (FrameLayout) rootView.findViewById(R.id.FL_ImageFinal);
        sat_value = (SeekBar) rootView.findViewById(R.id.sat_value);
        txtProgressValue = (TextView) rootView.findViewById(R.id.txtProgressValue);
        edtText = (EditText) rootView.findViewById(R.id.edtText);
        // All these buttons route to onClick, which switches on the view id.
        for (int id : new int[]{R.id.LL_Filter, R.id.LL_Blur, R.id.LL_Sticker, R.id.LL_ABC, R.id.LL_Text,
                R.id.LL_TextColor, R.id.LL_TextSize, R.id.LL_TextFont, R.id.imgButtonImage, R.id.imgTextClose}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        bindFilters();
        bindTextTools();
        ((SeekBar) rootView.findViewById(R.id.sk_filter)).setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterStrength = progress;
                render();
            }
        });
        // sat_value serves two panels and Counter picks the meaning: under 7 it sets text size,
        // under 2 the blur radius. Example: progress 8 in the size panel gives 12 + 8 * 2 = 28 sp,
        // the size new text starts at.
        sat_value.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtProgressValue.setText("" + progress);
                if (Counter == 7 && currentText != null) {
                    currentText.setTextSize(12 + progress * 2);
                } else if (Counter == 2) {
                    blurRadius = progress;
                    render();
                }
            }
        });
        // A fresh view starts at the main menu; without this, a Counter left by an earlier
        // instance would make the image button confirm a panel instead of saving.
        Counter = 0;
        render();
        // A stored name of "Sticker" opens straight into the sticker categories; any other stored
        // value leaves the main menu showing.
        CategoryName = new AppPrefs(mContext).getCategoryName();
        if (CategoryName.equals("Sticker")) {
            openCategories("Sticker", LL_MainMenu);
        }
        return rootView;
    }

    /** Hides out and slides in in. */
    public static void flyOut(View out, View in) {
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
        // Only the incoming view animates; the outgoing one disappears at once.
        in.startAnimation(AnimationUtils.loadAnimation(in.getContext(), R.anim.holder_bottom_fast));
    }

    /**
     * Rebuilds the category list of the latest instance, so rows pick up banners present on disk
     * now.
     */
    public static void StickerCategoryData() {
        fragment.bindCategories("Sticker");
    }

    public static void ABCCategoryData() {
        fragment.bindCategories("ABC");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgButtonImage:
                // At the main menu the button saves; open() swaps its icon to a tick once a panel
                // is shown.
                if (Counter == 0) {
                    save();
                } else {
                    // In a panel the button confirms it, as back does.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.LL_Filter:
                open(LL_MainMenu, LL_FilterMainMenu, 1);
                break;
            case R.id.LL_Blur:
                // The slider is shared with the text size panel, so it is set back to the current
                // blur before the blur panel shows.
                sat_value.setProgress(blurRadius);
                open(LL_MainMenu, fragment_Blur, 2);
                break;
            case R.id.LL_Sticker:
                openCategories("Sticker", LL_MainMenu);
                break;
            case R.id.LL_ABC:
                openCategories("ABC", LL_MainMenu);
                break;
            case R.id.LL_Text:
                // Each tap adds a new TextView centred on the image, seeded from edtText; earlier
                // texts stay on the photo but are no longer edited, since currentText now points
                // at the new one.
                currentText = new TextView(mContext);
                currentText.setTextColor(Color.WHITE);
                currentText.setTextSize(28);
                currentText.setText(edtText.getText());
                FL_ImageFinal.addView(currentText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                imgTextClose.setVisibility(View.VISIBLE);
                open(LL_MainMenu, LL_TextMainLayout, 5);
                break;
            case R.id.imgTextClose:
                // Only the text being edited is removed; older texts stay on the image.
                FL_ImageFinal.removeView(currentText);
                currentText = null;
                imgTextClose.setVisibility(View.GONE);
                break;
            case R.id.LL_TextColor:
                open(LL_TextMainLayout, top_recycler_view, 6);
                break;
            case R.id.LL_TextSize:
                open(LL_TextMainLayout, fragment_Blur, 7);
                break;
            case R.id.LL_TextFont:
                open(LL_TextMainLayout, Fonts_recycler_view, 8);
                break;
        }
    }

    /**
     * Common panel switch: swap the views, record the panel code for the back handling, and show
     * the tick so the image button confirms rather than saves.
     */
    private void open(View out, View in, int counter) {
        flyOut(out, in);
        Counter = counter;
        imgButtonImage.setImageResource(R.drawable.ic_true);
    }

    private void openCategories(String categoryName, View from) {
        CategoryName = categoryName;
        bindCategories(categoryName);
        // Both lists share the StickerCategory view; the code tells them apart, 3 for stickers and
        // 11 for ABC letters.
        open(from, StickerCategory, categoryName.equals("Sticker") ? 3 : 11);
    }

    /** The sticker or ABC categories; one that is not downloaded yet opens the download panel. */
    private void bindCategories(final String categoryName) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(mContext);
        final List<StickerCategoryBean> categories = new ArrayList<>(categoryName.equals("Sticker")
                ? databaseAdapter.getAllStickerCategory() : databaseAdapter.getAllABCCategory());
        List<Item> items = new ArrayList<>();
        for (StickerCategoryBean category : categories) {
            String name = category.getCategoryName();
            // banner.jpg in a category's folder is the row's thumbnail; without it the row gets
            // the adapter's fallback colour.
            File banner = new File(stickerFolder(name), "banner.jpg");
            items.add(new Item(name, banner.exists() ? banner : null, 0));
        }
        bind(StickerCategory, items, new ItemClick() {
            @Override
            public void onClick(Item item) {
                // Recorded on tap so the download panel knows which list it returns to.
                CategoryName = categoryName;
                if (CommonUtilities.isStickersFound(item.label, "banner.jpg")) {
                    bindStickers(item.label);
                    open(StickerCategory, Sticker_recycler_view, 4);
                } else {
                    flyOut(MainContainerArea, DownloadFragment);
                    Counter = 9;
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.DownloadFragment, new XProStickerSupplierFragment()).commit();
                }
            }
        });
    }

    private static File stickerFolder(String categoryName) {
        // Plain string concatenation, so StickerSDCardPath must end with a separator for the
        // category to be a subfolder.
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + categoryName);
    }

    /** The downloaded images of a category; a tap puts one over the photo, to be dragged and pinched into place. */
    private void bindStickers(String categoryName) {
        List<Item> items = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves an empty
        // list.
        File[] files = stickerFolder(categoryName).listFiles();
        if (files != null) {
            // Sorted because listFiles guarantees no order; this keeps the stickers in a stable
            // order.
            Arrays.sort(files);
            for (File file : files) {
                // The banner is the category's thumbnail, not a sticker.
                if (!file.getName().equals("banner.jpg")) {
                    items.add(new Item("", file, 0));
                }
            }
        }
        bind(Sticker_recycler_view, items, new ItemClick() {
            @Override
            public void onClick(Item item) {
                ImageView sticker = new ImageView(mContext);
                sticker.setImageBitmap(BitmapFactory.decodeFile(item.file.getPath()));
                // Each sticker starts square at a third of the image width, at least 1 px so the
                // layout never gets a zero size before imgFinal is measured; a 1080 px wide image
                // gives 360 px.
                int side = Math.max(1, imgFinal.getWidth() / 3);
                FL_ImageFinal.addView(sticker, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
                sticker.setOnTouchListener(new MultiTouchListener());
            }
        });
    }

    private void bindFilters() {
        List<Item> items = new ArrayList<>();
        for (String name : FILTERS) {
            items.add(new Item(name, null, 0));
        }
        bind(LL_FilterMenu, items, new ItemClick() {
            @Override
            public void onClick(Item item) {
                // A new pick replaces the previous filter rather than stacking on it, then opens
                // the strength panel (12).
                filter = filterMatrix(item.label);
                render();
                open(LL_FilterMenu, LL_FilterSubMenu, 12);
            }
        });
    }

    /** The colour matrix of a named filter. */
    static ColorMatrix filterMatrix(String name) {
        ColorMatrix matrix = new ColorMatrix();
        switch (name) {
            case "Mono":
                // Saturation 0 maps each pixel to its luminance, giving grey.
                matrix.setSaturation(0);
                break;
            case "Sepia":
                // Sepia is grey first, then green and blue are scaled down to tint it; postConcat
                // applies the tint after the greyscale.
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tint);
                break;
            case "Invert":
                // Each colour channel becomes 255 minus itself and alpha is kept; red 200 becomes
                // 55.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case "Warm":
                // Warm raises red by 10% and lowers blue by 15%, Cool does the reverse;
                // ColorMatrix clamps results to 0..255.
                matrix.setScale(1.1f, 1f, 0.85f, 1f);
                break;
            case "Cool":
                matrix.setScale(0.85f, 1f, 1.1f, 1f);
                break;
            case "Vivid":
                // Saturation above 1 pushes colours further from grey.
                matrix.setSaturation(1.6f);
                break;
        }
        // An unknown name falls through and returns the identity matrix.
        return matrix;
    }

    private void bindTextTools() {
        // Typing changes only the text currently being edited; with none open it has no effect.
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (currentText != null) {
                    currentText.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        List<Item> colors = new ArrayList<>();
        // Swatch colours come from the BackColor resource array; each Item carries its colour so
        // ItemAdapter paints it as the row image.
        for (int color : getResources().getIntArray(R.array.BackColor)) {
            colors.add(new Item("", null, color));
        }
        bind(top_recycler_view, colors, new ItemClick() {
            @Override
            public void onClick(Item item) {
                if (currentText != null) {
                    currentText.setTextColor(item.color);
                }
            }
        });
        List<Item> fonts = new ArrayList<>();
        try {
            // Font files are listed from assets/font; if listing throws, the font list stays
            // empty.
            for (String font : getActivity().getAssets().list("font")) {
                fonts.add(new Item(font, null, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bind(Fonts_recycler_view, fonts, new ItemClick() {
            @Override
            public void onClick(Item item) {
                if (currentText != null) {
                    // Loaded from the same assets/font path the list was read from, so the label
                    // must be the file name.
                    currentText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/" + item.label));
                }
            }
        });
    }

    /** Shows the photo with the blur and the filter (at its strength) applied. */
    private void render() {
        if (source == null) {
            return;
        }
        // Blur is applied only when the radius is above 0; otherwise source itself is the base.
        Bitmap base = blurRadius > 0 ? CommonUtilities.fastblur(source, 1f, blurRadius) : source;
        // A mutable ARGB_8888 copy is needed for the canvas to draw on, and keeps the draw off
        // source.
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        if (filter != null) {
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(filter));
            // The filtered image is drawn over the unfiltered copy with partial alpha, so strength
            // mixes the two: 50% gives 50 * 255 / 100 = 127 in integer maths, about half filter.
            paint.setAlpha(filterStrength * 255 / 100);
            new Canvas(out).drawBitmap(base, 0, 0, paint);
        }
        imgFinal.setImageBitmap(out);
    }

    /** Writes the photo with everything on it to the gallery folder and opens FinalImageActivity. */
    private void save() {
        // Captures the frame as laid out, so text and stickers are included at screen size rather
        // than source size; the frame must already have a measured, non-zero size.
        Bitmap bmp = Bitmap.createBitmap(FL_ImageFinal.getWidth(), FL_ImageFinal.getHeight(), Bitmap.Config.ARGB_8888);
        FL_ImageFinal.draw(new Canvas(bmp));
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/OFilter/Gallery/");
            folder.mkdirs();
            // nextInt(4000001) gives 0..4000000, so the file number is 1000000..5000000.
            File file = new File(folder, "photox_" + (new Random().nextInt(4000001) + 1000000) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The saved bitmap becomes FinalBitmap so the next screen can use it without reading
            // the file.
            CommonUtilities.FinalBitmap = bmp;
            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
            intent.putExtra("FinalURI", file.getPath());
            startActivity(intent);
            // Finishing this activity means back from the result does not return to this editor.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (Exception e) {
            // Any failure while writing is only logged and the editor stays open.
            e.printStackTrace();
        }
    }

    /**
     * Every panel list scrolls horizontally and gets a fresh adapter, so binding again replaces
     * the old rows.
     */
    private void bind(View list, List<Item> items, ItemClick click) {
        RecyclerView recyclerView = (RecyclerView) list;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ItemAdapter(items, click));
    }

    /** A row of a panel list: a label, an image file or a colour. */
    static class Item {
        final String label;
        final File file;
        final int color;

        Item(String label, File file, int color) {
            this.label = label;
            this.file = file;
            this.color = color;
        }
    }

    /**
     * Row tap action; each call to bind passes its own.
     */
    interface ItemClick {
        void onClick(Item item);
    }

    /**
     * One row layout serves labels, image files and colour swatches for every panel list.
     */
    static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
        private final List<Item> items;
        private final ItemClick click;

        ItemAdapter(List<Item> items, ItemClick click) {
            this.items = items;
            this.click = click;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Item item = items.get(position);
            holder.text.setText(item.label);
            if (item.file != null) {
                // The image file is decoded on every bind of the row.
                holder.image.setImageBitmap(BitmapFactory.decodeFile(item.file.getPath()));
            } else {
                // Rows with no file show their colour, or a fixed swatch when the colour is 0, as
                // for the filter and font rows.
                holder.image.setImageDrawable(new ColorDrawable(item.color != 0 ? item.color : 0xFF3D3D5C));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final, so each row reports its own item even when holders are
                    // reused.
                    click.onClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView text;

            Holder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.itemImage);
                text = (TextView) itemView.findViewById(R.id.itemText);
            }
        }
    }

    /**
     * Empty start and stop callbacks, so the listeners above only implement onProgressChanged.
     */
    abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
